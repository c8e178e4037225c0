// Stand-in for the Compose runtime's composable-lambda interface (minified t.a_2): the marker that
// the composable-lambda holder t.b_2 implements. t.b_2 needs no members from it.
package t

interface a_2
