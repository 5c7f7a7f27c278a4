/*
 * Builds the signed-in shell of the app and the routes between its screens. DalvivexRoot watches
 * the session's user: with nobody signed in it shows the sign-in screen, otherwise SignedIn draws
 * a bottom bar over a NavHost whose routes each render one screen. The DAO is provided once at the
 * root through LocalJobBoardDao, so every screen below reads the same one.
 */
package com.dalvivex.jobboard.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dalvivex.jobboard.data.local.JobBoardDao
import com.dalvivex.jobboard.data.local.UserEntity
import com.dalvivex.jobboard.ui.screens.JobDetailScreen
import com.dalvivex.jobboard.ui.screens.SignInScreen

/** The app's route strings. */
object Routes {
    /**
     * Tab labels are derived from these strings, so "applications" shows as "Applications";
     * renaming a route renames its tab.
     */
    const val HOME = "home"
    const val SEARCH = "search"
    const val SAVED = "saved"
    const val APPLICATIONS = "applications"
    const val NOTIFICATIONS = "notifications"
    const val PROFILE = "profile"
    const val CV_BUILDER = "cv"
    /**
     * The {id} segment is the NavHost argument that the JOB_DETAIL route reads back as "id";
     * jobDetail("j2") yields "job/j2".
     */
    const val JOB_DETAIL = "job/{id}"

    fun jobDetail(id: String) = JOB_DETAIL.replace("{id}", id)
}

/** The session's DAO, provided by [DalvivexRoot] to the screens. */
internal val LocalJobBoardDao = staticCompositionLocalOf<JobBoardDao> { error("No database provided") }

/** The bottom bar's destinations; each tab's label is its route, capitalised. */
private val tabs = listOf(
    Routes.HOME to Icons.Filled.Home,
    Routes.SEARCH to Icons.Filled.Search,
    Routes.SAVED to Icons.Filled.Favorite,
    Routes.APPLICATIONS to Icons.AutoMirrored.Filled.List,
    Routes.NOTIFICATIONS to Icons.Filled.Notifications,
    Routes.PROFILE to Icons.Filled.Person,
)

/** The app's root: the sign-in screen while nobody is signed in, else the tabs around a NavHost. */
@Composable
fun DalvivexRoot(session: SessionViewModel) {
    // Collecting the StateFlow recomposes the root whenever signIn or signOut changes the user.
    val user = session.user.collectAsState()
    MaterialTheme {
        CompositionLocalProvider(LocalJobBoardDao provides session.dao) {
            if (user.value == null) SignInScreen(session::signIn) else SignedIn(session, user)
        }
    }
}

/** The bottom navigation bar around the NavHost; a new sign-in starts again at Home. */
@Composable
private fun SignedIn(session: SessionViewModel, user: State<UserEntity?>) {
    val nav = rememberNavController()
    // On a job detail or the CV builder the current route matches no tab, so no item shows as
    // selected.
    val current by nav.currentBackStackEntryAsState()
    Scaffold(bottomBar = {
        NavigationBar {
            // Each tap pops the stack back to Home, which stays below, and launchSingleTop avoids
            // a second copy of the tab on top; Back from any tab therefore returns to Home.
            tabs.forEach { (route, icon) ->
                NavigationBarItem(
                    selected = current?.destination?.route == route,
                    onClick = { nav.navigate(route) { popUpTo(Routes.HOME); launchSingleTop = true } },
                    icon = { Icon(icon, contentDescription = null) },
                    label = { Text(route.replaceFirstChar(Char::uppercase)) },
                )
            }
        }
    }) { padding ->
        NavHost(nav, Routes.HOME, Modifier.padding(padding)) {
            composable(Routes.HOME) { HomeRouteContent(nav, user)(this, it, currentComposer, 0) }
            composable(Routes.SEARCH) { SearchRouteContent(nav, user)(this, it, currentComposer, 0) }
            composable(Routes.SAVED) { SavedRouteContent(nav, user)(this, it, currentComposer, 0) }
            composable(Routes.APPLICATIONS) { ApplicationsRouteContent(nav, user)(this, it, currentComposer, 0) }
            composable(Routes.NOTIFICATIONS) { NotificationsRouteContent(user)(this, it, currentComposer, 0) }
            // Profile gets the session rather than the user, since it reads the user itself and
            // signs out through it.
            composable(Routes.PROFILE) { ProfileRouteContent(session, nav)(this, it, currentComposer, 0) }
            composable(Routes.CV_BUILDER) { CvBuilderRouteContent(nav, user)(this, it, currentComposer, 0) }
            // checkNotNull throws if the id argument is missing; a route built with jobDetail
            // supplies it.
            composable(Routes.JOB_DETAIL) {
                JobDetailScreen(checkNotNull(it.arguments?.getString("id")), currentUser(user).id)
            }
        }
    }
}
