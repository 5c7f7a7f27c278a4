package com.dalvivex.jobboard

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Runs the jobs through MainActivity as a person would. */
@RunWith(AndroidJUnit4::class)
class JobBoardTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun node(text: String) = rule.onNodeWithText(text)
    private fun tap(text: String) = node(text).performClick()
    private fun shown(text: String) = node(text).assertIsDisplayed()

    private fun signIn(name: String = "Ada", email: String = "ada@example.com") {
        node("Name").performTextInput(name)
        node("Email").performTextInput(email)
        tap("Sign in")
    }

    @Test
    fun signInRefusesABlankFieldThenShowsHome() {
        node("Name").performTextInput("Ada")
        tap("Sign in")
        shown("Enter your name and email")
        node("Email").performTextInput("ada@example.com")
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
        tap("Saved ✓")
        shown("Save")
        tap("Saved")
        shown("No jobs here")
    }

    @Test
    fun applyRecordsTheApplicationAndANotificationOnce() {
        signIn()
        tap("Product Designer")
        tap("Apply")
        node("Applied").assertIsNotEnabled()
        tap("Applications")
        shown("Product Designer")
        tap("Notifications")
        shown("You applied to Product Designer at Lumen Studio")
    }
}
