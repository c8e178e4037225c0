// Stand-in for the Compose runtime's Composer (minified q.b_2), with only what t.b_2 calls:
// a = startRestartGroup, l = changed, m = endRestartGroup, c = currentRecomposeScope,
// o = recordUsed; plus recompose(), the Recomposer's part, so that invalidated scopes run again.
// Groups and their remembered values live on from one pass to the next; a group is found again
// by its key under its parent group (groups with the same key under one parent share a group).
package q

/** What a slot holds before its first value: differs from any value. */
private val Empty = Any()

class b_2 {
    private inner class Group(val key: Int) : v_2, ScopeUpdateScope {
        val children = HashMap<Int, Group>()
        val slots = ArrayList<Any?>()
        var cursor = 0
        var used = false
        var block: ((b_2, Int) -> Any?)? = null

        fun start() {
            cursor = 0
            used = false
            invalid.remove(this)
        }

        fun changed(value: Any?): Boolean {
            if (cursor == slots.size) slots.add(Empty)
            val changed = slots[cursor] != value
            slots[cursor++] = value
            return changed
        }

        override fun invalidate() {
            invalid.add(this)
        }

        override fun a(block: (b_2, Int) -> Any?) {
            this.block = block
        }
    }

    private val root = Group(0)
    private val open = ArrayList<Group>()
    private val invalid = LinkedHashSet<Group>()
    private var resuming: Group? = null

    fun a(key: Int): b_2 {
        val group = resuming?.takeIf { it.key == key }
            ?: (open.lastOrNull() ?: root).children.getOrPut(key) { Group(key) }
        resuming = null
        group.start()
        open.add(group)
        return this
    }

    fun l(value: Any?): Boolean = (open.lastOrNull() ?: root).changed(value)

    fun m(): ScopeUpdateScope? {
        val group = open.removeAt(open.size - 1)
        return if (group.used) group else null
    }

    fun c(): v_2? = open.lastOrNull()

    fun o(scope: v_2) {
        (scope as? Group)?.used = true
    }

    /** Runs the update block of each scope invalidated since the last pass, with changed = 1 (forced). */
    fun recompose(): Int {
        val due = invalid.toList()
        invalid.clear()
        var ran = 0
        for (group in due) {
            val block = group.block ?: continue
            resuming = group
            block(this, 1)
            resuming = null
            ran++
        }
        return ran
    }
}
