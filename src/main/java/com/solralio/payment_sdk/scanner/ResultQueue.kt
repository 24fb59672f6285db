/*
 * Holds at most the latest maxSize results in a LinkedList and drops the oldest on overflow. It
 * reports whether the newest barcode appears often enough.
 */
package com.solralio.payment_sdk.scanner

import java.util.AbstractQueue
import java.util.LinkedList

/**
 * Bounded queue of recent scan results used for confidence counting.
 */
class ResultQueue(val maxSize:Int):AbstractQueue<QueueEntry>(){
    private val queue = LinkedList<QueueEntry>()

    override fun contains(element: QueueEntry) = super.contains(element)

    /**
     * When the queue is full, the head is removed first: with maxSize 3, [a,b,c] plus d becomes
     * [b,c,d].
     */
    override fun offer(element: QueueEntry?): Boolean {
        if(element == null){
            throw NullPointerException("Null entries are not allowed")
        }
        if(size == maxSize){
            queue.remove()
        }
        queue.add(element)
        return true
    }

    override fun peek() = if(queue.isEmpty()) null else queue.first
    override fun poll()   = if(queue.isEmpty()) null else queue.remove()

    override fun remove(element: QueueEntry) = super.remove(element)

    override val size: Int
        get() =  queue.size

    override fun iterator() = queue.iterator()

    /**
     * Gathers every entry whose barcode equals the newest entry's and returns the last count of
     * them in queue order, or an empty list. For [A,B,A,A], count 2 gives the last two A's and
     * count 4 gives an empty list.
     */
    fun resultMatch(count:Int):List<QueueEntry>{
        // The latest result:
        val latest = queue.peekLast()
        for( queueEntry in queue){
            val matches = mutableListOf<QueueEntry>()

            for( qe in queue){
                if(qe.barcode == queueEntry.barcode && latest?.barcode == qe.barcode){
                    matches.add(qe)
                }
            }
            val size = matches.size
            // Found enough.
            if(matches.size >= count){
                return matches.slice(IntRange(size - count,size-1))
            }
       }
       // No match.
        return emptyList()
    }
}
