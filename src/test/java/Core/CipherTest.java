/*
 * Checks Cipher three ways. Encrypted bytes must come out as Base64 text and decrypt back exactly.
 * Malformed containers must decrypt to an empty array. Every decrypt("...") literal in the game
 * sources must decrypt to printable text, ten literals in all.
 */
package Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CipherTest {

    @Test
    public void decryptsWhatItEncryptsAroundTheBlockSizeAsPrintableText() throws Exception {
        // Lengths 7, 8, 9 and 16 sit on and beside multiples of 8, and 0 checks the empty input.
        int[] lengths = {0, 1, 7, 8, 9, 16};
        for (int n = 0; n < lengths.length; n++) {
            byte[] plain = new byte[lengths[n]];
            for (int i = 0; i < plain.length; i++) {
                // i * 37 + 200 wraps as a signed byte (200 becomes -56), so bytes above 127 are
                // covered.
                plain[i] = (byte) (i * 37 + 200);
            }
            byte[] container = new Cipher("token key".getBytes()).encrypt(plain);
            // The + needs at least one character, so even the empty input must give a non-empty
            // container.
            assertTrue(new String(container, "US-ASCII").matches("[A-Za-z0-9+/]+=*"));
            assertArrayEquals(plain, new Cipher("token key".getBytes()).decrypt(container));
        }
    }

    @Test
    public void badInputDecryptsToAnEmptyArray() {
        String[] bad = {"", "AAAA", "AAAAB!==", "AAAAAAAAAAAA", "AAAAEAAAAAAAAAAA", "AAAA==AA"};
        for (int i = 0; i < bad.length; i++) {
            assertEquals(bad[i], 0, new Cipher().decrypt(bad[i].getBytes()).length);
        }
    }

    @Test
    public void everyConstantOfTheGameDecryptsToReadableText() throws Exception {
        Pattern literal = Pattern.compile("decrypt\\(\"([^\"]*)\"");
        File[] files = new File("src/main/java/unnamed").listFiles();
        int count = 0;
        for (int f = 0; f < files.length; f++) {
            Matcher m = literal.matcher(new String(Files.readAllBytes(files[f].toPath()), "UTF-8"));
            while (m.find()) {
                String text = new String(new Cipher().decrypt(m.group(1).getBytes("UTF-8")), "UTF-8");
                // (?s) lets the dot cross newlines, so a control character anywhere fails; U+FFFD
                // marks bytes that were not valid UTF-8.
                assertTrue(files[f].getName() + ": " + m.group(1), text.length() > 0 && !text.matches("(?s).*[\\x00-\\x1F\\x7F\\uFFFD].*"));
                count++;
            }
        }
        assertEquals(10, count);
    }
}
