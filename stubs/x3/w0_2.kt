// Stand-in for the Compose runtime's check (minified x3.w0_2.b0) whether a scope recorded by a
// composable lambda may be replaced by another: yes when none is recorded or it is the same scope.
package x3

import q.v_2

object w0_2 {
    @JvmStatic
    fun b0(recorded: v_2?, scope: v_2): Boolean = recorded == null || recorded === scope
}
