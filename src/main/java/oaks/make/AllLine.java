package oaks.make;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

class AllLine {

    private String filename;

    private ArrayList<Line> line = new ArrayList<>();

    /**
     * 1-based physical line counter; it also advances for blank and comment-only lines, so stored
     * numbers match the file.
     */
    private int cnt = 1;

    /**
     * Index into line of the entry currently handing out words.
     */
    private int out_cnt = 0;

    private Line last_line;

    private boolean cm_f = false;

    AllLine (final String fn) {
        System.out.print("read:  ");
        System.out.println(fn);
        filename = fn;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fn));
            String s = null;
            while ((s=br.readLine())!=null) {
                add(s);
            }
        } catch (Exception e) {
            System.out.println("ファイル読み込みに失敗しました。");
            // Any read failure ends the whole program.
            System.exit(1);
        } finally {
            if (br != null) {
                try {br.close();} catch (Exception e) {}
            }
        }
    }

    String getWord () {
        if (line.size() <= out_cnt) {
            return null;
        }
        last_line = line.get(out_cnt);
        String str = last_line.getWord();
        if (str == null) {
            out_cnt++;
            return getWord();
        }
        return str;
    }

    Line getLine () {
        return last_line;
    }

    /* 行中にブロックコメントの開始があるとき */
    private String cm_out (final String s, final int start) {
        int end = s.indexOf("*" + "/", start + 2);
        if (end < start) {
            /* コメントが閉じられていない */
            cm_f = true;
            return s.substring(0, start);
        }
        StringBuilder buf = new StringBuilder();
        buf = buf.append(s.substring(0, start));
        buf = buf.append(" ");
        end += 2;
        if (s.length() > end) {
            buf = buf.append(s.substring(end));
        }
        return fix(buf.toString());
    }

    private String fix (final String s) {
        if (cm_f) {
            /* コメント行 */
            int end = s.indexOf("*" + "/");
            if (end == -1) {
                /* コメントの終了が１行にない */
                return "";
            }
            cm_f = false;
            end += 2;
            if (s.length() <= end) {
                return "";
            }
            return fix(s.substring(end));
        }
        int[] start = new int[] {
            s.indexOf("/" + "*"),
            s.indexOf("/" + "/"),
        };
        if (start[0] == -1 && start[1] == -1) {
            return s;
        }
        if (start[0] == -1) {
            return s.substring(0, start[1]);
        }
        if (start[1] == -1) {
            return cm_out(s, start[0]);
        }
        if (start[0] > start[1]) {
            return s.substring(0, start[1]);
        }
        return cm_out(s, start[0]);
    }

    private void add (String s) {
        s = fix(s).trim();
        if (s.length() > 0) {
            line.add(new Line(filename, cnt, s));
        }
        cnt++;
    }
}
