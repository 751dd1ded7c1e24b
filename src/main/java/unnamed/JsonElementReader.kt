/*
 * Reads one JSON element by dispatching on the next token code that the lexer reports.
 */
package unnamed

class JsonElementReader(private val reader: y) {
    // Picks how to read the next element from the token the lexer reports.
    suspend fun read(scope: eu1): k74 {
        val token = reader.c.v()
        return when (token) {
            1 -> reader.n(true)
            0 -> reader.n(false)
            6 -> reader.l(scope)
            8 -> reader.k()
            else -> {
                h3.q(reader.c, "Can't begin reading element, unexpected token", 0, null, 6)
                // The throw ends this branch even if the error report call returns normally.
                throw NullPointerException()
            }
        }
    }
}
