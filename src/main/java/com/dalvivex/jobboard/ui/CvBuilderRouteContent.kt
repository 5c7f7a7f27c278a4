/*
 * Renders the CV builder destination for the current user and gives it a back action that pops the
 * navigation stack. The user id is read first. The back lambda is then cached per controller
 * instance in a replace group, and CvBuilderScreen is drawn last, all inside a trace span that
 * opens only when tracing is on.
 */
package com.dalvivex.jobboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvivex.jobboard.data.local.UserEntity
import com.dalvivex.jobboard.ui.screens.CvBuilderScreen

internal class CvBuilderRouteContent(
    private val nav: NavHostController,
    private val userDelegate: State<UserEntity?>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -1640975539,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:161)"
            )
        }
        // Throws IllegalStateException if the delegate holds null, so this route needs a user to
        // be set before it is shown.
        val userId = currentUser(userDelegate).id
        composer.startReplaceGroup(1637240720)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            // The explicit () -> Unit type discards the Boolean that popBackStack returns, so the
            // lambda matches the onBack parameter.
            val back: () -> Unit = { nav.popBackStack() }
            remembered = back
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onBack = remembered as () -> Unit
        // Must pair with startReplaceGroup above; an unbalanced group would misalign the slots
        // read by the rest of this destination.
        composer.endReplaceGroup()
        CvBuilderScreen(
            userId = userId,
            onBack = onBack,
            modifier = null,
            composer = composer,
            changed = 0,
            mask1 = 4,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
