/*
 * Renders the profile destination from the session view model and gives it an action that opens
 * the CV builder route. No user lookup happens here; the screen receives the session itself. The
 * navigation lambda is cached in a replace group keyed on the controller instance, and the screen
 * call is wrapped in an optional trace span.
 */
package com.dalvivex.jobboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvivex.jobboard.ui.screens.ProfileScreen

/**
 * The session is passed straight to the screen; unlike the sibling routes, this one takes no user
 * state.
 */
internal class ProfileRouteContent(
    private val session: SessionViewModel,
    private val nav: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                1647069068,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:156)"
            )
        }
        composer.startReplaceGroup(1637236213)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            // Takes no argument and navigates to the fixed Routes.CV_BUILDER route each time it is
            // called.
            remembered = { nav.navigate(Routes.CV_BUILDER) }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onOpenCvBuilder = remembered as () -> Unit
        composer.endReplaceGroup()
        // ProfileScreen gets the same callback instance on each recomposition while nav is
        // unchanged, so that parameter never looks changed to it.
        ProfileScreen(
            session = session,
            onOpenCvBuilder = onOpenCvBuilder,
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
