/*
 * Loads subtitles from a raw resource into a static list and shows the entry covering a video's
 * current position in a TextView. parseSrt must run before showSRT; until it does, the list is
 * empty and showSRT clears the text. parse is a small line state machine that builds SrtBean
 * entries, find is a linear lookup by time, and toMillis converts timestamps. A failed read keeps
 * the previous list.
 */
package com.valronor.academic.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.VideoView;

import com.valronor.academic.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * SRT 字幕解析：每条字幕为序号、"hh:mm:ss,mmm --> hh:mm:ss,mmm" 时间行和若干行文字，条目之间以空行分隔
 */
public class SrtParser {

    /**
     * 一条字幕，起止时间以毫秒计，开始时刻包含在内，结束时刻不包含
     */
    public static class SrtBean {
        public int beginTime;
        public int endTime;
        public String srtBody;
    }

    /**
     * Shared by all callers and replaced as a whole by each successful parseSrt.
     */
    private static List<SrtBean> srtList = new ArrayList<>();

    /**
     * 读取 res/raw/buxuan_srt.srt（R.raw.buxuan 的字幕），结果供 showSRT 使用
     */
    public static void parseSrt(Context context) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.buxuan_srt), StandardCharsets.UTF_8)) {
            srtList = parse(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示视频当前播放位置对应的字幕，没有对应字幕时清空
     */
    public static void showSRT(VideoView videoView, TextView textView) {
        // getCurrentPosition is in milliseconds, the same unit as the entries, and each call
        // reflects only that moment, so the text follows playback only if this is called again as
        // the video plays.
        SrtBean srtBean = find(srtList, videoView.getCurrentPosition());
        textView.setText(srtBean == null ? "" : srtBean.srtBody);
    }

    public static List<SrtBean> parse(Reader reader) throws IOException {
        List<SrtBean> list = new ArrayList<>();
        BufferedReader br = new BufferedReader(reader);
        SrtBean srtBean = null;
        String line;
        while ((line = br.readLine()) != null) {
            // Trimming first makes lines of only spaces count as blank and strips spaces from text
            // lines.
            line = line.trim();
            if (line.isEmpty()) {
                // 空行结束当前条目
                srtBean = null;
            } else if (srtBean == null) {
                // 条目开头是序号行，其后是时间行
                if (line.contains("-->")) {
                    // Example: "00:00:01,500 --> 00:00:04,000" gives beginTime 1500 and endTime
                    // 4000.
                    String[] times = line.split("-->");
                    srtBean = new SrtBean();
                    srtBean.beginTime = toMillis(times[0].trim());
                    srtBean.endTime = toMillis(times[1].trim());
                    srtBean.srtBody = "";
                    list.add(srtBean);
                }
            } else {
                // Text lines are joined with "\n", so "Hello" then "world" becomes "Hello\nworld".
                srtBean.srtBody = srtBean.srtBody.isEmpty() ? line : srtBean.srtBody + "\n" + line;
            }
        }
        return list;
    }

    /**
     * 取播放位置所在的字幕，没有时返回 null
     */
    public static SrtBean find(List<SrtBean> list, int position) {
        for (SrtBean srtBean : list) {
            // Begin is inclusive and end exclusive, so at 4000 an entry 1500..4000 no longer
            // matches and back-to-back entries never both match; on overlap the earlier entry in
            // the list wins.
            if (position >= srtBean.beginTime && position < srtBean.endTime) {
                return srtBean;
            }
        }
        return null;
    }

    /**
     * "01:02:03,456" 转为毫秒
     */
    private static int toMillis(String time) {
        // Example: "01:02:03,456" splits into 01, 02, 03 and 456, giving ((1*60+2)*60+3)*1000+456
        // = 3723456; a field that is not a number makes parseInt throw NumberFormatException.
        String[] hms = time.split("[:,]");
        return ((Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1])) * 60 + Integer.parseInt(hms[2])) * 1000
                + Integer.parseInt(hms[3]);
    }
}
