/*
 * Renders the home destination and defines the currentUser lookup that the other route contents in
 * this package also call. invoke resolves the user's id, keeps a job-detail callback stable across
 * recompositions, then draws HomeScreen, bracketed by trace events when tracing is active.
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
import com.dalvivex.jobboard.ui.screens.HomeScreen

/** Returns the user held by the delegate, failing if none is set. */
internal fun currentUser(userDelegate: State<UserEntity?>): UserEntity = checkNotNull(userDelegate.value)

/**
 * Built with the controller and the user state; both are captured for the lifetime of this content
 * object.
 */
internal class HomeRouteContent(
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
                1914345608,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:141)"
            )
        }
        // currentUser reads State.value during composition, so a later change of user recomposes
        // this route; a null user throws here before any group is opened.
        val userId = currentUser(userDelegate).id
        // Keep one navigation callback per controller instance across recompositions.
        composer.startReplaceGroup(1637214720)
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        // Empty means nothing was stored yet; otherwise the stored lambda is reused only while nav
        // is the same instance.
        if (navChanged || remembered === Composer.Empty) {
            // For an id such as "42", this navigates to the route string that Routes.jobDetail
            // builds from "42".
            remembered = { id: String -> nav.navigate(Routes.jobDetail(id)) }
            composer.updateRememberedValue(remembered)
        }
        // The cast holds because the only value stored in this slot under this group key is the
        // (String) -> Unit lambda written above.
        @Suppress("UNCHECKED_CAST")
        val onOpenJobDetail = remembered as (String) -> Unit
        composer.endReplaceGroup()
        HomeScreen(
            userId = userId,
            onOpenJobDetail = onOpenJobDetail,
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
