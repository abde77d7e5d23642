/*
 * Tests the book parsers on files written into a temporary folder. book writes one UTF-8 file and
 * returns the folder path that a parser is built with. EnglishParser reads config.xml, and both
 * ChineseParser and EnglishParser give null on a folder without their files. MathParser reads
 * math.json and takes the book name from its constructor.
 */
package cm.nate.ilesson.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cm.nate.ilesson.entity.BookMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String book(String file, String text) throws Exception {
        Files.write(new File(dir.getRoot(), file).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return dir.getRoot().getPath();
    }

    @Test
    public void englishConfigGivesPagesFlagAndUnitsWithoutDots() throws Exception {
        BookMenu menu = new EnglishParser(book("config.xml", "<book><name>E &amp; F</name><first>x</first><start_page>1</start_page>"
                + "<count>12</count><mulu><item><unit> 1.Hello </unit><page>5</page></item></mulu></book>")).getBookMenu();
        // The XML escape &amp; comes back as "&".
        assertEquals("E & F", menu.getName());
        assertEquals(1, menu.getStart());
        assertEquals(12, menu.getCount());
        // A <first> element, here with the text "x", gives isFlag_left_right true.
        assertTrue(menu.isFlag_left_right());
        // The unit " 1.Hello " loses its surrounding spaces and its dot, and its page of 5 becomes
        // the item index.
        assertEquals("1Hello", menu.getItem().get(0).getName());
        assertEquals(5, menu.getItem().get(0).getIndex());
    }

    @Test
    public void missingOrBrokenFilesGiveNoMenu() throws Exception {
        String path = dir.getRoot().getPath();
        assertNull(new ChineseParser(path).getBookMenu());
        assertNull(new ChineseParser(path).getBookName());
        assertNull(new EnglishParser(path).getBookName());
        // Truncated JSON still gives a menu carrying the given name, but with null items.
        BookMenu maths = new MathParser(book("math.json", "[{\"name\":"), "M").getBookMenu();
        assertEquals("M", maths.getName());
        assertNull(maths.getItem());
        // Items are numbered from 1 by position, so the second item has index 2.
        assertEquals(2, new MathParser(book("math.json", "[{\"name\":\"a\"},{\"name\":\"b\"}]"), "M").getBookMenu().getItem().get(1).getIndex());
    }
}
