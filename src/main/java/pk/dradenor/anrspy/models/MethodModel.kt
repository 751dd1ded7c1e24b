/*
 * Holds one method's id, name, running thread and mutable elapsed time.
 */
package pk.dradenor.anrspy.models

data class MethodModel(
    val id:Long,
    val name:String,
    val thread:Thread,
    var elapsedTime:Long
)
