/*
 * Wraps a composable body so it runs in its own restart group and can be swapped without a new
 * wrapper. invoke opens a group keyed by key, records the reading scope, calls block with the
 * changed flags, and registers itself to rerun that scope. update replaces block. When tracked is
 * set, it also invalidates every scope that read the old block, so those scopes recompose with the
 * new one.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(InternalComposeApi::class)

package t

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.internal.replacableWith

class ComposableLambdaImpl(
    val key: Int,
    val tracked: Boolean
) : ComposableLambda, Function2<Composer, Int, Any?> {
    /**
     * Latest recorded scope; reads from scopes that cannot replace it go to scopes.
     */
    var scope: RecomposeScope? = null
    var scopes: MutableList<RecomposeScope>? = null
    /**
     * Must be set through update before invoke; invoke casts it to a two-argument function and
     * fails if it is null.
     */
    var block: Any? = null

    override fun invoke(c: Composer, changed: Int): Any? {
        val composer = c.startRestartGroup(key)
        trackRead(composer)
        // ORs in 4 when composer.changed(this) is true, and 2 otherwise.
        val dirty = changed or if (composer.changed(this)) 4 else 2

        // dirty carries the caller's flags plus this lambda's own changed state into the body.
        @Suppress("UNCHECKED_CAST")
        val result = (block as Function2<Composer, Int, Any?>)(composer, dirty)
        @Suppress("UNCHECKED_CAST")
        composer.endRestartGroup()?.updateScope(this as (Composer, Int) -> Unit)
        return result
    }

    /**
     * Records the current scope only when tracked is set. It takes the place of the recorded scope,
     * or of an entry of scopes, that is replacableWith it; any other scope is appended to scopes.
     */
    fun trackRead(composer: Composer) {
        if (tracked) {
            composer.recomposeScope?.let {
                composer.recordUsed(it)
                // The single-slot scope is checked first, then the list, so repeated reads from
                // one scope do not grow scopes.
                if (scope.replacableWith(it)) {
                    scope = it
                } else {
                    val lastScopes = scopes
                    if (lastScopes == null) {
                        scopes = mutableListOf(it)
                    } else {
                        for (index in 0 until lastScopes.size) {
                            if (lastScopes[index].replacableWith(it)) {
                                lastScopes[index] = it
                                return
                            }
                        }
                        lastScopes.add(it)
                    }
                }
            }
        }
    }

    fun update(value: Any?) {
        // Equal blocks by equals are ignored, so updating with the same lambda triggers no
        // recomposition.
        if (block != value) {
            val prevBlock = block
            block = value
            // The first assignment invalidates nothing. Later changes invalidate every recorded
            // scope once, then forget them.
            if (prevBlock != null && tracked) {
                scope?.let {
                    it.invalidate()
                    scope = null
                }
                scopes?.let {
                    var index = 0
                    while (index < it.size) {
                        val scope = it[index++]
                        scope.invalidate()
                    }
                    // Emptied after invalidation; scopes register again when they next invoke
                    // this.
                    it.clear()
                }
            }
        }
    }
}
