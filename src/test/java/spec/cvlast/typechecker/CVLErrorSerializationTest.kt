/*
 * Checks that CVLError values round-trip through kotlinx JSON with a "type" field holding the
 * class's qualified name, nested subclasses included, and that unknown names or non-error values
 * raise SerializationException.
 */
package spec.cvlast.typechecker

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class CVLErrorSerializationTest {
    @Test
    fun topLevelAndNestedErrorsEncodeAndDecodeBack() {
        val top = Json.encodeToString(CVLError.serializer(), UndeclaredVariable())
        // Only the qualified name is written, so decoding below has to rebuild the subclass from
        // that name alone.
        assertEquals("""{"type":"spec.cvlast.typechecker.UndeclaredVariable"}""", top)
        assertIs<UndeclaredVariable>(Json.decodeFromString(CVLError.serializer(), top))

        val nested = Json.encodeToString(CVLError.serializer(), CVLError.Lhs())
        // The nested class is named with a dot, as in Kotlin, not with the JVM binary form using
        // $.
        assertEquals("""{"type":"spec.cvlast.typechecker.CVLError.Lhs"}""", nested)
        assertIs<CVLError.Lhs>(Json.decodeFromString(CVLError.serializer(), nested))
    }

    @Test
    fun unregisteredTypeFailsToDecode() {
        assertFailsWith<SerializationException> {
            Json.decodeFromString(CVLError.serializer(), """{"type":"spec.cvlast.typechecker.NoSuchError"}""")
        }
    }

    @Test
    fun nonCVLErrorValueFailsAtEncoding() {
        assertFailsWith<SerializationException> {
            // A plain String goes through CVLErrorCompanionClosure, so the exception must be
            // raised while encoding.
            Json.encodeToString(CVLErrorCompanionClosure(), "not an error")
        }
    }
}
