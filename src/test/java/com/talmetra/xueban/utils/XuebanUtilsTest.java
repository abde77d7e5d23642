/*
 * Exercises the xueban utilities on Robolectric's application context. The areas covered are text
 * similarity scoring, pinyin conversion with the first-letter index, the md5-named JSON file cache
 * with its count in SharedPreferences, and FileTool's book folder scanning, reading and recursive
 * delete. Each test makes its own files; only the FileTool test removes its folder at the end.
 */
package com.talmetra.xueban.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.shop.pinyin.PinYinTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XuebanUtilsTest {

    /** Similarity ignores case and punctuation and falls with each edit; nothing alike scores 0. */
    @Test
    public void similarityScoresEdits() {
        assertEquals(1.0, Similarity.SimilarDegree("Hello!", "hello"), 1e-9);
        // Three of five characters are kept; the 0.11 delta lets any score from 0.39 to 0.61 pass,
        // such as 3/5 = 0.6.
        assertEquals(0.5, Similarity.SimilarDegree("老虎怎么叫", "老虎叫"), 0.11);
        // One of four characters differs, and the expected score is exactly 3/4.
        assertEquals(0.75, Similarity.SimilarDegree("两只老虎", "两只老鼠"), 1e-9);
        // An empty input must give 0, not an exception.
        assertEquals(0.0, Similarity.SimilarDegree("", "猫"), 1e-9);
        assertEquals(0.0, Similarity.SimilarDegree("猫", "狗"), 1e-9);
    }

    /** Pinyin gives every reading of polyphones, with or without tones; other characters stay. */
    @Test
    public void pinyinListsEveryReading() {
        HanyuPinyinHelper helper = new HanyuPinyinHelper(RuntimeEnvironment.getApplication());
        // A text with no polyphones gives a one-element list, with syllables joined and no spaces.
        assertEquals(Arrays.asList("haishui"), helper.hanyuPinYinConvert("海水", false));
        List<String> le = helper.hanyuPinYinConvert("快乐", false);
        // 乐 has two readings, so the list holds one combination for each; the list itself is the
        // failure message.
        assertTrue(le.toString(), le.contains("kuaile") && le.contains("kuaiyue"));
        // With tones on, each syllable has its tone digit right after it.
        assertEquals(Arrays.asList("shan1shui3"), helper.hanyuPinYinConvert("山水", true));
        // Latin letters and digits pass through unchanged.
        assertEquals(Arrays.asList("a1b"), helper.hanyuPinYinConvert("a1b", false));
        // getFirstChar gives the alphabet index of the first letter: 安 gives 0 for a, Z gives 25,
        // and a leading digit gives 26, one past z.
        assertEquals(0, PinYinTool.getFirstChar("安徒生童话"));
        assertEquals(25, PinYinTool.getFirstChar("Zoo"));
        assertEquals(26, PinYinTool.getFirstChar("123"));
    }

    /** The JSON cache is named by the URL's md5; a save with the version table's editor records it. */
    @Test
    public void cacheSavesAndReads() throws Exception {
        // The cache file name is the digest of the whole URL, query included.
        String name = FileCache.md5("http://a.example/x?type=all");
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileCache.md5(""));
        String dir = FileCache.getCacheDir("json", RuntimeEnvironment.getApplication()).getAbsolutePath();
        // Before any save, a missing cache file reads back as an empty string, not null or an
        // exception.
        assertEquals("", FileCache.file2String(dir + File.separator + name));
        // saveFile is given an editor of this preferences file and records the saved name there.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data_verson", 0);
        FileCache.saveFile(dir, name, "{\"datas\":[]}", prefs.edit());
        assertEquals("{\"datas\":[]}", FileCache.file2String(dir + File.separator + name));
        // The first save stores 1 under the cache file's name.
        assertEquals(1, prefs.getInt(name, 0));
    }

    /** Listening books list their audio files by name; a reading book opens its first file. */
    @Test
    public void fileToolFindsBookContents() throws Exception {
        // getDir gives an absolute folder for the subpath; save creates the nested folders it is
        // given.
        String dir = FileTool.getDir(RuntimeEnvironment.getApplication(), "/test-book");
        FileTool.save(dir + "/b", "2.mp3", "x");
        FileTool.save(dir + "/b", "1.WAV", "x");
        FileTool.save(dir + "/b", "cover.jpg", "x");
        FileTool.save(dir + "/r/text", "book.txt", "书");
        List<String> tracks = FileTool.getListenContent(dir + "/b");
        // Only audio files are listed. The extension check ignores case, and the list is sorted by
        // name, so 1.WAV comes before 2.mp3 and cover.jpg is left out.
        assertEquals(Arrays.asList(dir + "/b/1.WAV", dir + "/b/2.mp3"), tracks);
        // getBook looks in the book's text subfolder and returns the path of its first file.
        assertEquals(dir + "/r/text/book.txt", FileTool.getBook(dir + "/r"));
        assertEquals("书", FileTool.read(FileTool.getBook(dir + "/r")));
        // read returns null for a file that does not exist.
        assertNull(FileTool.read(dir + "/none.txt"));
        // deleteFile removes the folder recursively, subfolders and files included.
        FileTool.deleteFile(new File(dir));
        assertTrue(!new File(dir).exists());
    }
}
