/*
 * Renders SavedScreen for the current user with a callback that opens a job's detail route. The
 * user id is read first. The navigation lambda is remembered in a replace group and rebuilt only
 * when the controller instance differs, and the screen call sits inside a trace span that opens
 * only when tracing is active.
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
import com.dalvivex.jobboard.ui.screens.SavedScreen

internal class SavedRouteContent(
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
                640146379,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:153)"
            )
        }
        // Resolved before the replace group starts, so a missing user throws without leaving a
        // group half open.
        val userId = currentUser(userDelegate).id
        composer.startReplaceGroup(1637230080)
        // Also true on the first composition; the check compares by identity, so a distinct
        // controller object counts as changed even if it would compare equal.
        val navChanged = composer.changedInstance(nav)
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            // Given id "17", the lambda calls nav.navigate with Routes.jobDetail("17"); the id is
            // passed through unchanged.
            remembered = { id: String -> nav.navigate(Routes.jobDetail(id)) }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onOpenJobDetail = remembered as (String) -> Unit
        composer.endReplaceGroup()
        SavedScreen(
            userId = userId,
            onOpenJobDetail = onOpenJobDetail,
            modifier = null,
            composer = composer,
            changed = 0,
            mask1 = 4,
        )
        // Closes the span opened at the top, under the same condition.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
