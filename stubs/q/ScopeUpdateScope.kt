// Stand-in for the Compose runtime's ScopeUpdateScope: what q.b_2.m() (endRestartGroup) hands back
// when the group's scope was used. a(block) is updateScope: the block that recomposes the group.
package q

interface ScopeUpdateScope {
    fun a(block: (b_2, Int) -> Any?)
}
