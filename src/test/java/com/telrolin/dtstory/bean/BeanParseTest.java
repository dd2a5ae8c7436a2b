/*
 * Checks CountBeanData.parse on the JVM. A full server answer fills the error code and the typed
 * result object, while an empty or malformed string gives null instead of an exception.
 */
package com.telrolin.dtstory.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.parser.ParserConfig;

import org.junit.BeforeClass;
import org.junit.Test;

public class BeanParseTest {

    @BeforeClass
    public static void likeOnTheDevice() {
        // fastjson turns its ASM deserializers off on Android; on the JVM they miss the generic result field.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
    }

    @Test
    public void parsesTheServerEnvelopeAndItsTypedResult() {
        // The counts come back as the strings the server sent, for example "3", not as numbers.
        CountBeanData data = CountBeanData.parse(
                "{\"errcode\":0,\"errmsg\":\"ok\",\"result\":{\"story_count\":\"3\",\"ablum_count\":\"1\",\"mmwk_count\":\"0\"}}");
        assertEquals(0, data.errcode);
        assertEquals("3", data.result.story_count);
        assertEquals("1", data.result.ablum_count);
    }

    @Test
    public void emptyOrBrokenAnswersGiveNull() {
        assertNull(CountBeanData.parse(""));
        assertNull(CountBeanData.parse("{not json"));
    }
}
