package t

import q.v_2
import x3.w0_2

class b_2(
    val d: Int,
    val e: Boolean
) : a_2, Function2<q.b_2, Int, Any?> {
    var g: v_2? = null
    var h: MutableList<v_2>? = null
    var f: Any? = null

    override fun invoke(c: q.b_2, changed: Int): Any? {
        val composer = c.a(d)
        a(composer)
        // ORs in 4 when composer.l(this) is true, and 2 otherwise.
        val dirty = changed or if (composer.l(this)) 4 else 2

        @Suppress("UNCHECKED_CAST")
        val result = (f as Function2<q.b_2, Int, Any?>)(composer, dirty)
        composer.m()?.a(this)
        return result
    }

    /**
     * Records the current scope only when e is set. A scope matching g or an entry of h under
     * w0_2.b0 replaces it; any other scope is appended to h.
     */
    fun a(composer: q.b_2) {
        if (e) {
            composer.c()?.let {
                composer.o(it)
                if (w0_2.b0(g, it)) {
                    g = it
                } else {
                    val scopes = h
                    if (scopes == null) {
                        h = mutableListOf(it)
                    } else {
                        for (index in 0 until scopes.size) {
                            if (w0_2.b0(scopes[index], it)) {
                                scopes[index] = it
                                return
                            }
                        }
                        scopes.add(it)
                    }
                }
            }
        }
    }

    fun b(value: Any?) {
        if (f != value) {
            val prevBlock = f
            f = value
            // The first assignment invalidates nothing. Later changes invalidate every recorded
            // scope once, then forget them.
            if (prevBlock != null && e) {
                g?.let {
                    it.invalidate()
                    g = null
                }
                h?.let {
                    var index = 0
                    while (index < it.size) {
                        val scope = it[index++]
                        scope.invalidate()
                    }
                    it.clear()
                }
            }
        }
    }
}
