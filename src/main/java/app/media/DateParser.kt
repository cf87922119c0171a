package app.media

import android.os.Build
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object DateParser {

    fun parseIsoDate(isoDate: String): ZonedDateTime? {
        // java.time needs API 26; older devices always get null.
        return if (Build.VERSION.SDK_INT >= 26) {
            // 'Z' accepts offsets like "+0100". "+01:00" or a literal "Z" fails to parse
            // and yields null.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")
            try {
                ZonedDateTime.parse(isoDate, formatter)
            } catch (e: DateTimeParseException) {
                null
            }
        } else {
            null
        }
    }
}
