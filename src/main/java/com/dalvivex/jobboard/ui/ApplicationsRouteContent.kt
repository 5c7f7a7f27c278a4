/*
 * Renders the applications destination for the current user and gives it a callback that opens a
 * job's detail route. Each invocation reads the user's id through currentUser, then reuses or
 * rebuilds the navigation callback inside a replace group, then draws ApplicationsScreen, all
 * inside a trace span that opens only when tracing is on.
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
import com.dalvivex.jobboard.ui.screens.ApplicationsScreen

internal class ApplicationsRouteContent(
    private val nav: NavHostController,
    private val userDelegate: State<UserEntity?>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // The same isTraceInProgress check guards the end call, so a span opened here is closed at
        // the bottom of this call.
        if (isTraceInProgress()) {
            traceEventStart(
                -366776310,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:150)"
            )
        }
        // Reading the State value during composition lets a change of user recompose this content;
        // a null user throws IllegalStateException here.
        val userId = currentUser(userDelegate).id
        composer.startReplaceGroup(1637225312)
        val navChanged = composer.changedInstance(nav)
        // changedInstance and rememberedValue each take the next slot of this group, so their
        // order must stay the same on every composition.
        var remembered = composer.rememberedValue()
        // Composer.Empty marks the first composition; a new controller instance also forces a
        // fresh lambda, so the callback never keeps an older controller.
        if (navChanged || remembered === Composer.Empty) {
            remembered = { id: String -> nav.navigate(Routes.jobDetail(id)) }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onOpenJobDetail = remembered as (String) -> Unit
        composer.endReplaceGroup()
        ApplicationsScreen(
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
