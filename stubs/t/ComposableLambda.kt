// Stand-in for the Compose runtime's ComposableLambda interface: the marker that the
// composable-lambda holder t.ComposableLambdaImpl implements. The runtime's own interface
// (androidx.compose.runtime.internal.ComposableLambda) also takes every function arity up to 21,
// which the holder does not implement; the holder needs no members from it.
package t

interface ComposableLambda
