/*
 * UI tests that drive MainActivity through the Compose test rule, finding nodes only by their
 * visible text and acting on them like a user. Each test starts from the sign-in screen and relies
 * on the four sample jobs the database writes when first created. Helpers wrap the rule's lookups,
 * and signIn fills both fields before tapping the button.
 */
package com.dalvivex.jobboard

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.UUID
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Runs the jobs through MainActivity as a person would. */
@RunWith(AndroidJUnit4::class)
class JobBoardTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * onNodeWithText matches the whole text by default and fails an action or assertion when
     * several nodes match, so labels such as Save and Saved stay distinct.
     */
    private fun node(text: String) = rule.onNodeWithText(text)
    private fun tap(text: String) = node(text).performClick()
    private fun shown(text: String) = node(text).assertIsDisplayed()

    // The app's data outlives a test here, so each test signs in users of its own.
    private val email = "ada-${UUID.randomUUID()}@example.com"

    /**
     * The default email is fixed per test, so calling signIn() again signs back in as the same
     * stored user.
     */
    private fun signIn(name: String = "Ada", email: String = this.email) {
        node("Name").performTextInput(name)
        node("Email").performTextInput(email)
        tap("Sign in")
    }

    @Test
    fun signInRefusesABlankFieldThenShowsHome() {
        node("Name").performTextInput("Ada")
        // With the email still blank the screen refuses and shows its error; typing the email then
        // lets the second tap through.
        tap("Sign in")
        shown("Enter your name and email")
        node("Email").performTextInput(email)
        tap("Sign in")
        shown("Android Developer")
    }

    @Test
    fun homeOpensAJobsDetailAndBackReturns() {
        signIn()
        tap("Backend Engineer")
        shown("Design services on the JVM.")
        shown("Cobalt Systems")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        shown("Android Developer")
    }

    @Test
    fun searchMatchesCompanyIgnoringCaseAndSaysWhenNothingMatches() {
        signIn()
        tap("Search")
        // Lowercase "cobalt" still matches the company Cobalt Systems because LIKE ignores ASCII
        // case.
        node("Title, company or location").performTextInput("cobalt")
        shown("Backend Engineer")
        node("Android Developer").assertDoesNotExist()
        node("Title, company or location").performTextReplacement("zzz")
        shown("No jobs here")
    }

    @Test
    fun saveShowsTheJobUnderSavedAndSavingAgainRemovesIt() {
        signIn()
        tap("Data Analyst")
        tap("Save")
        tap("Saved")
        tap("Data Analyst")
        // After saving, the detail button reads "Saved ✓"; tapping it unsaves the job.
        tap("Saved ✓")
        shown("Save")
        tap("Saved")
        shown("No jobs here")
    }

    @Test
    fun applyRecordsTheApplicationOnceAndNotifiesNewestFirst() {
        signIn()
        tap("Product Designer")
        tap("Apply")
        node("Applied").assertIsNotEnabled()
        tap("Applications")
        shown("Product Designer")
        tap("Home")
        tap("Data Analyst")
        tap("Apply")
        tap("Notifications")
        // Notifications are listed by descending id, so the later application, Data Analyst, comes
        // first.
        val notifications = rule.onAllNodesWithText("You applied to", substring = true)
        notifications[0].assertTextEquals("You applied to Data Analyst at Harbor Finance")
        notifications[1].assertTextEquals("You applied to Product Designer at Lumen Studio")
    }

    @Test
    fun eachUserSeesOnlyTheirOwnSavedJobsApplicationsAndNotifications() {
        signIn()
        tap("Data Analyst")
        tap("Save")
        tap("Apply")
        tap("Profile")
        tap("Sign out")
        // Prefixing the email gives a different address, so Bob is stored as a new user.
        signIn("Bob", "bob-$email")
        for (tab in listOf("Saved", "Applications")) {
            tap(tab)
            shown("No jobs here")
        }
        tap("Notifications")
        shown("No notifications yet")
        tap("Profile")
        tap("Sign out")
        // The default email signs Ada back in as the same user, whose saved job is still there.
        signIn()
        tap("Saved")
        shown("Data Analyst")
    }

    @Test
    fun profileShowsTheUserAndSignOutShowsSignIn() {
        signIn()
        tap("Profile")
        shown("Ada")
        shown(email)
        tap("Sign out")
        shown("Sign in")
    }

    @Test
    fun cvBuilderSavesBackToProfileAndShowsTheCvAgain() {
        signIn()
        tap("Profile")
        tap("CV builder")
        node("Summary").performTextInput("Kotlin developer")
        node("Skills").performTextInput("Compose, Room")
        tap("Save")
        // Save returns to Profile, which shows Sign out.
        shown("Sign out")
        tap("CV builder")
        shown("Kotlin developer")
        shown("Compose, Room")
    }
}
