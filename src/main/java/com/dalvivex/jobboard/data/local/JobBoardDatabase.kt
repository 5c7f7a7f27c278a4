package com.dalvivex.jobboard.data.local

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Index
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/** A user of the board; the email tells users apart. */
@Entity(tableName = "users", indices = [Index("email", unique = true)])
data class UserEntity(@PrimaryKey val id: String, val name: String, val email: String)

/** A job on the board. */
@Entity(tableName = "jobs")
data class JobEntity(
    @PrimaryKey val id: String,
    val title: String,
    val company: String,
    val location: String,
    val description: String,
)

/** Reads and writes the board's data; the database allows it on the main thread. */
@Dao
interface JobBoardDao {
    @Query("SELECT * FROM users WHERE email = :email")
    fun userByEmail(email: String): UserEntity?

    @Insert
    fun insertUser(user: UserEntity)

    @Query("SELECT * FROM jobs ORDER BY title")
    fun jobs(): List<JobEntity>

    @Query("SELECT * FROM jobs WHERE id = :id")
    fun job(id: String): JobEntity?
}

/** The app's Room database, filled with the board's sample jobs when first created. */
@Database(entities = [UserEntity::class, JobEntity::class], version = 1, exportSchema = false)
abstract class JobBoardDatabase : RoomDatabase() {
    abstract fun dao(): JobBoardDao

    companion object {
        private val sampleJobs = listOf(
            arrayOf("j1", "Android Developer", "Nordwind Apps", "Berlin", "Build and ship our Kotlin apps."),
            arrayOf("j2", "Backend Engineer", "Cobalt Systems", "Remote", "Design services on the JVM."),
            arrayOf("j3", "Product Designer", "Lumen Studio", "Lisbon", "Shape flows from sketch to release."),
            arrayOf("j4", "Data Analyst", "Harbor Finance", "Hamburg", "Turn ledgers into reports."),
        )

        fun open(context: Context): JobBoardDatabase =
            Room.databaseBuilder(context, JobBoardDatabase::class.java, "jobboard.db")
                .allowMainThreadQueries()
                .addCallback(object : Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) = sampleJobs.forEach {
                        db.execSQL("INSERT INTO jobs VALUES (?, ?, ?, ?, ?)", it)
                    }
                })
                .build()
    }
}
