// Stand-in for the Compose runtime's RecomposeScope (minified q.v_2): the scope of one restart
// group. invalidate() asks for the group to be composed again. The composer q.b_2 makes them.
package q

interface v_2 {
    fun invalidate()
}
