package oaks.make;

import java.util.ArrayList;

/**
 * 行
 */
class Line{
    /** ファイル名 */
    private String file;
    /** 行番号 */
    private int line;
    /** データ */
    private String[] data;
    
    /** 出力済みの単語数 */
    private int out_cnt=0;
    
    /**
     * 単語の分離
     * @param s 文字列
     * @param str 出力領域
     */
    private static void cut(String s,ArrayList<String> str){
        // Splits on ';', '{' and '}' and keeps each as its own token, so "a{b;" gives "a", "{",
        // "b", ";".
        char[] ch=s.toCharArray();
        StringBuilder buf=null;
        for(char c: ch){
            if(c!=';'&&c!='{'&&c!='}'){
                if(buf==null){buf=new StringBuilder();}
                buf=buf.append(c);continue;
            }
            if(buf!=null){str.add(buf.toString());}
            buf=null;
            str.add(new String(new char[]{c}));
        }
        if(buf!=null){str.add(buf.toString());}
    }
    
    /**
     * 行
     * @param f ファイル名
     * @param l 行番号
     * @param in データ
     */
    Line(String f,int l,String in){
        file=f;
        line=l;
        // Repeated or leading whitespace yields empty strings, but cut adds nothing for them, so
        // no empty tokens are kept.
        String[] s=in.split("\\p{Space}");
        ArrayList<String> str=new ArrayList<>();
        for(String n:s){cut(n,str);}
        data=str.toArray(new String[0]);
    }
    
    /**
     * 指定文字列を"ファイル名(行番号): 文字列"形式ににします。
     * @param msg 指定文字列
     * @return 変換後文字列
     */
    String toString(String msg){return String.format("%s(%d): %s",file,line,msg);}
    
    /**
     * 単語の出力
     * @return 単語
     */
    String getWord(){
        // Returns null once every word is used; the cursor only moves forward.
        if(data.length<=out_cnt){return null;}
        out_cnt++;
        return data[out_cnt-1];
    }
}
