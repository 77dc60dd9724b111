/*
 * Stand-in for the push token that Google's servers would issue, which can't be reached here: a
 * local token source for the real FirebaseMessaging. FirebaseMessaging takes a
 * FirebaseInstanceIdInternal when one is registered as a Firebase component; this one issues one
 * random token per installation and keeps it. Registered in the manifest's
 * ComponentDiscoveryService. See README, "stubs/".
 */
package br.com.welvitor.stubs.firebase

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID

class LocalInstanceId(context: Context) : FirebaseInstanceIdInternal {

    private val preferences = context.getSharedPreferences("local_instance_id", Context.MODE_PRIVATE)
    private val listeners = mutableListOf<FirebaseInstanceIdInternal.NewTokenListener>()

    override fun getId(): String = stored("id")

    @Synchronized
    override fun getToken(): String = stored("token")

    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    @Synchronized
    override fun deleteToken(senderId: String, scope: String) {
        preferences.edit().remove("token").commit()
        val newToken = token
        listeners.forEach { it.onNewToken(newToken) }
    }

    @Synchronized
    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {
        listeners.add(listener)
    }

    @Synchronized
    private fun stored(key: String): String =
        preferences.getString(key, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(key, it).commit()
        }
}

class LocalInstanceIdRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseInstanceIdInternal::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { container -> LocalInstanceId(container.get(Context::class.java)) }
            .build()
    )
}
