// Stand-in for the iFlytek speech SDK's RecognizerResult: one piece of dictation result as JSON.
// Its shape is the one com.telrolin.dtstory.iflytek.JsonParser reads, for example
// {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"故事"}]}]}: "sn" numbers the
// piece, "ls" marks the last one, and the text is the first "w" of each "ws" entry's "cw" list.
// A translation result carries {"trans_result":{"src":"...","dst":"..."}}. The recognizer
// stand-in makes a dictation result of the words said into it.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
