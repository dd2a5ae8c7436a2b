// Stand-in for the HappyPlayer lyrics library's LyricsManage: reads a lyrics file into timed
// lines and hands them to the app's LyricsParserUtil. Two formats are read, told apart line by
// line:
//   KSC  karaoke.add('00:21.620', '00:24.770', '我的[love]', '1020,710,680');
//        start, end, text, and how long each word is sung (ms); a word is one character or a
//        [bracketed] group. Other KSC lines (karaoke.songname := ... etc.) are skipped.
//   LRC  [00:21.62]我的爱   (one or more stamps before the text; a line ends at the next stamp,
//        an empty text only ends the line before it, and the words share the line's time evenly)
// Times are [m]m:ss[.fraction]. When the file cannot be read the line map is null.
package com.happy.lyrics;

import com.happy.lyrics.model.LyricsLineInfo;
import com.telrolin.dtstory.utils.LyricsParserUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsManage {
    private static final Pattern KSC_LINE = Pattern.compile(
            "^\\s*karaoke\\.add\\(\\s*'([^']*)'\\s*,\\s*'([^']*)'\\s*,\\s*'(.*)'\\s*,\\s*'([^']*)'\\s*\\)\\s*;?\\s*$");
    private static final Pattern LRC_STAMP = Pattern.compile("\\[(\\d+):(\\d{1,2}(?:\\.\\d+)?)\\]");

    public static LyricsParserUtil getLyricsParser(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new LyricsParserUtil(parse(in));
        } catch (IOException e) {
            e.printStackTrace();
            return new LyricsParserUtil(null);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Parses lyrics given as text. */
    public static LyricsParserUtil getLyricsParserByInputStream(String lyrics) {
        try {
            return new LyricsParserUtil(parse(new ByteArrayInputStream(lyrics.getBytes("UTF-8"))));
        } catch (IOException e) {
            e.printStackTrace();
            return new LyricsParserUtil(null);
        }
    }

    /** The lines in order of their start time, keyed 0, 1, 2, ... */
    private static TreeMap<Integer, LyricsLineInfo> parse(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<LyricsLineInfo> lines = new ArrayList<>();
        // LRC stamps with their text, in file order; made into lines once all stamps are known.
        List<int[]> lrcStamps = new ArrayList<>();
        List<String> lrcTexts = new ArrayList<>();
        String row;
        while ((row = reader.readLine()) != null) {
            if (row.startsWith("\uFEFF")) {
                row = row.substring(1);
            }
            Matcher ksc = KSC_LINE.matcher(row);
            if (ksc.matches()) {
                int start = toMillis(ksc.group(1));
                int end = toMillis(ksc.group(2));
                String text = ksc.group(3).replace("''", "'");
                if (start >= 0 && end >= start) {
                    String[] words = splitWords(text);
                    lines.add(new LyricsLineInfo(start, end, text.replace("[", "").replace("]", ""),
                            words, wordDurations(ksc.group(4), words.length, end - start)));
                }
                continue;
            }
            Matcher lrc = LRC_STAMP.matcher(row);
            int textStart = 0;
            List<Integer> stamps = new ArrayList<>();
            while (lrc.find() && lrc.start() == textStart) {
                stamps.add(toMillis(lrc.group(1) + ":" + lrc.group(2)));
                textStart = lrc.end();
            }
            for (int stamp : stamps) {
                lrcStamps.add(new int[]{stamp, lrcTexts.size()});
                lrcTexts.add(row.substring(textStart).trim());
            }
        }
        Collections.sort(lrcStamps, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });
        for (int i = 0; i < lrcStamps.size(); i++) {
            String text = lrcTexts.get(lrcStamps.get(i)[1]);
            if (text.isEmpty()) {
                continue;
            }
            int start = lrcStamps.get(i)[0];
            int end = i + 1 < lrcStamps.size() ? lrcStamps.get(i + 1)[0] : start;
            String[] words = splitWords(text);
            lines.add(new LyricsLineInfo(start, end, text.replace("[", "").replace("]", ""),
                    words, wordDurations("", words.length, end - start)));
        }
        Collections.sort(lines, new Comparator<LyricsLineInfo>() {
            @Override
            public int compare(LyricsLineInfo a, LyricsLineInfo b) {
                return a.getStartTime() < b.getStartTime() ? -1 : (a.getStartTime() == b.getStartTime() ? 0 : 1);
            }
        });
        TreeMap<Integer, LyricsLineInfo> map = new TreeMap<>();
        for (LyricsLineInfo line : lines) {
            map.put(map.size(), line);
        }
        return map;
    }

    /** "mm:ss.xx" (or "m:ss", "mm:ss.xxx") in ms; -1 when it is not a time. */
    private static int toMillis(String time) {
        int colon = time.indexOf(':');
        if (colon < 0) {
            return -1;
        }
        try {
            int minutes = Integer.parseInt(time.substring(0, colon).trim());
            double seconds = Double.parseDouble(time.substring(colon + 1).trim());
            return (int) Math.round((minutes * 60 + seconds) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** One word per character, except that a [bracketed] group is one word; spaces are no words. */
    private static String[] splitWords(String text) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int close = c == '[' ? text.indexOf(']', i) : -1;
            if (close > i) {
                words.add(text.substring(i + 1, close));
                i = close + 1;
            } else {
                if (!Character.isWhitespace(c)) {
                    words.add(String.valueOf(c));
                }
                i++;
            }
        }
        return words.toArray(new String[0]);
    }

    /**
     * The durations listed ("590,590,..."); when they are missing or do not match the words, the
     * line's time shared evenly among its words.
     */
    private static int[] wordDurations(String list, int count, int lineTime) {
        int[] durations = new int[count];
        String[] parts = list.trim().isEmpty() ? new String[0] : list.split(",");
        if (parts.length == count) {
            try {
                for (int i = 0; i < count; i++) {
                    durations[i] = Integer.parseInt(parts[i].trim());
                }
                return durations;
            } catch (NumberFormatException ignored) {
            }
        }
        for (int i = 0; i < count; i++) {
            durations[i] = lineTime / count;
        }
        return durations;
    }
}
