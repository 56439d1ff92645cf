package core

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

/** Builds the intent that brings the given activity to the front, e.g. from the service's notification. */
class ActivityIntentFactory(private val activity: KClass<out Activity>) {
    fun create(context: Context): Intent =
        Intent(context, activity.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
}
