package com.weltatia.sp_reservations.views_utils.map_listeners

/**
 * Base class for composite listeners.
 * Manages the list of listeners by adding, removing and clearing them.
 */
open class CompositeMapListener<T>{
    protected val listeners = mutableListOf<T>()

    /**
     * Adds a [listener] to the list of listeners being managed.
     **/
    fun addListener(listener : T){
        // Duplicates are ignored, so each listener is notified at most once per event.
        if(listeners.contains(listener))
            return

        listeners.add(listener)
    }

    /**
     * Removes a [listener] from the list of listeners being managed.
     */
    fun removeListener(listener: T){
        // Removing a listener that was never added does nothing.
        if(listeners.contains(listener).not())
            return

        listeners.remove(listener)
    }

    /**
     * Clears the list of listeners.
     */
    fun clear(){
        listeners.clear()
    }
}
