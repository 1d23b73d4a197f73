package com.weltatia.sp_reservations.utils

import com.weltatia.superreservations.log.logDebug
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs named tasks one at a time, in the order they were added. A task stays in [tasks] until it
 * has finished, so callers can see what is queued or running by name. A task that throws is
 * logged and the next one still runs.
 */
class TasksHandler : CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    class Task(val name: String, val block: suspend () -> Unit)

    val tasks: MutableList<Task> = CopyOnWriteArrayList()

    private val queue = Channel<Task>(Channel.UNLIMITED)

    init {
        launch {
            for (task in queue) {
                try {
                    task.block()
                } catch (e: Exception) {
                    logDebug(this@TasksHandler, e)
                } finally {
                    tasks.remove(task)
                }
            }
        }
    }

    fun addTask(block: suspend () -> Unit, name: String) {
        val task = Task(name, block)
        tasks.add(task)
        queue.trySend(task)
    }
}
