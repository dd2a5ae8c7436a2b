/*
 * Checks JsonParser: the first candidate of each dictation segment is kept, an empty candidate
 * list adds nothing, and input that isn't the expected JSON, or lacks the asked field, gives an
 * empty string.
 */
package com.telrolin.dtstory.iflytek;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The dictation result read into the words searched. */
public class JsonParserTest {

    @Test
    public void theFirstCandidateOfEachSegmentIsJoinedAndAnythingElseGivesNothing() {
        // The segments give "三只", then nothing, then "小猪", joined as "三只小猪"; the second candidate
        // "山脂" is never used.
        String result = "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"三只\"},{\"w\":\"山脂\"}]},{\"cw\":[]},{\"cw\":[{\"w\":\"小猪\"}]}]}";
        assertEquals("三只小猪", JsonParser.parseIatResult(result));
        assertEquals("", JsonParser.parseIatResult("no json"));
        assertEquals("pig", JsonParser.parseTransResult("{\"trans_result\":{\"src\":\"小猪\",\"dst\":\"pig\"}}", "dst"));
        assertEquals("", JsonParser.parseTransResult("{\"sn\":1}", "dst"));
    }
}
