/*
 * Holds one column's definition (column name, nested class name, Java type, precision and scale)
 * and renders it as the source of a public static nested class. The constructor derives and checks
 * the class name, and setIO then supplies the type and lengths that toString writes into the
 * generated text. toString first asks DefEnum.scan about this field, and a match replaces the type
 * with a Farm-qualified enum name. From the type it then picks a Where.Likeable class for
 * java.lang.String, a NumberField with string-parsing members for Number subclasses, or a plain
 * Field.
 */
package oaks.make;

import java.util.Locale;

/**
 * フィールド定義
 */
class DefField{
    /** 行:定義ファイル名 */
    private Line line;
    /** フィールド名 */
    private String real_name;
    /** クラス名 */
    private String class_name;
    /** 変換後のJavaクラス */
    private String io_name = null;
    /** 長さ */
    private String[] len = { "0", "0" };
    
    /**
     * 行:定義ファイル名
     * @return 行:定義ファイル名
     */
    Line getLine(){return line;}
    
    /**
     * フィールド定義
     * @param l 行:定義ファイル名
     * @param r フィールド名
     * @param c クラス名
     */
    DefField(Line l,String r,String c){
        real_name=r;
        // With no class name given, the column name is upper-cased; for example "user_id" becomes
        // "USER_ID". Locale.ENGLISH keeps the result the same under every default locale.
        if(c==null){c=r.toUpperCase(Locale.ENGLISH);}
        class_name=c;
        if(JavaDefine.isDefine(c, true)){
            System.out.println(l.toString(c+" はクラス名に使用できません。"));
            // A rejected name ends the whole JVM with status 1 instead of reporting back to the
            // caller.
            System.exit(1);
        }
        line=l;
    }
    
    /**
     * フィールド定義
     * @param r フィールド名
     */
    DefField(String r){this(null,r,null);}
    
    /**
     * 型の設定
     * @param s Javaの型
     * @param p 浮動小数の全体桁数
     * @param scl 浮動小数の小数部桁数
     */
    void setIO(String s,int p,int scl){
        io_name=s;
        // Precision and scale are kept as decimal strings because they are only spliced into the
        // generated MetaData call. For example p=10 and scl=2 give ",10,2", and if setIO is never
        // called they stay "0","0".
        len[0]=Integer.toString(p);
        len[1]=Integer.toString(scl);
    }
    
    /**
     * 型の取得。
     * @return 型。
     */
    String getIO(){return io_name;}
    /**
     * フィールド名の取得。
     * @return フィールド名。
     */
    String getFieldName(){return real_name;}
    /**
     * クラス名の取得。
     * @return クラス名。
     */
    String getClassName(){return class_name;}
    /**
     * ソースへの出力。
     * @return ソース。
     */
    @Override
    public String toString(){
        String imp="";
        String ext="Field";
        boolean number_f=false;
        DefEnum en=DefEnum.scan(this);
        // This overwrites io_name, so later getIO calls and later toString calls also see the enum
        // type.
        if(en!=null){io_name=DAO.toString("Farm.",en.getName());}
        // The literal is on the left, so a null io_name only fails the test. NumberTest.isNumber
        // returns false for names Class.forName cannot load, such as primitives or the Farm enum
        // types, so those keep the Field base.
        if("java.lang.String".equals(io_name)){
            imp=" implements Where.Likeable";
        }else if(NumberTest.isNumber(io_name)){
            ext="NumberField";
            number_f=true;
        }
        // Class header: the base class is parameterised by io_name, and a static MetaData is built
        // from io_name.class and the two lengths.
        StringBuilder buf=new StringBuilder(DAO.toString(
                "/** ",real_name," */",DAO.LF,
                "public static class ",class_name," extends ",ext,"<",
                io_name,">",imp,"{",DAO.LF,
                "private static final long serialVersionUID = 1;",DAO.LF,
                "private static final MetaData meta = ",
                "new MetaData(",io_name,".class,",len[0],",",len[1],");",DAO.LF
                ));
        // The static initializer registers the class under the column name, and each public
        // constructor chains to the private one before setting a value or group.
        buf=buf.append(DAO.toString(
                "static{init(",class_name,".class,\"",real_name,"\");}",DAO.LF,
                "/**",DAO.LF,
                " * コンストラクタ。",DAO.LF,
                " */",DAO.LF,
                "private ",class_name,"(){super(\"",real_name,"\");}",DAO.LF,
                "/**",DAO.LF,
                " * コンストラクタ。",DAO.LF,
                " * @param v 初期値。",DAO.LF,
                " */",DAO.LF,
                "public ",class_name,"(",io_name,
                " v){this();set(v);}",DAO.LF,
                "/**",DAO.LF,
                " * コンストラクタ。",DAO.LF,
                " * @param g 集計関数。",DAO.LF,
                " * @param v 比較値。",DAO.LF,
                " */",DAO.LF,
                "public ",class_name,"(GRP g, ",io_name,
                " v){this();set(v);setGroup(g);}",DAO.LF,
                "/**",DAO.LF,
                " * メタデータの取得。",DAO.LF,
                " * @return メタデータ。",DAO.LF,
                " */",DAO.LF,
                "public MetaData getMetaData(){return meta;}",DAO.LF
                ));
        if(number_f){
            // The generated code calls new io_name(v) on the string, so the type needs a public
            // String constructor, as java.lang.Integer or java.math.BigDecimal have.
            buf=buf.append(DAO.toString(
                "/**",DAO.LF,
                " * コンストラクタ。",DAO.LF,
                " * @param v 初期値。10進数を表す文字列とみなします。",DAO.LF,
                " */",DAO.LF,
                "public ",class_name,"(String v)throws NumberFormatException",
                "{this();set(v);}",DAO.LF,
                "/**",DAO.LF,
                " * コンストラクタ。",DAO.LF,
                " * @param g 集計関数。",DAO.LF,
                " * @param v 比較値。10進数を表す文字列とみなします。",DAO.LF,
                " */",DAO.LF,
                "public ",class_name,"(GRP g, String v)throws ",
                "NumberFormatException{this();set(v);setGroup(g);}",DAO.LF,
                "/**",DAO.LF,
                " * 文字列を数値に変換して設定します。",DAO.LF,
                " * @param v 値。10進数を表す文字列とみなします。",DAO.LF,
                " */",DAO.LF,
                "public void set(String v)throws NumberFormatException{",
                "set(new ",io_name,"(v));}",DAO.LF
            ));
        }
        if(en!=null){
            // Enum types get their own convert, through the type's static value, and toObject,
            // which maps null to null and otherwise unwraps with get().
            buf=buf.append(DAO.toString(
                    "protected ",io_name,
                    " convert(Object o){return ",io_name,".value(o);}",DAO.LF,
                    "protected Object toObject(",io_name,
                    " v){return v==null?null:v.get();}",DAO.LF
            ));
        }
        buf=buf.append("}").append(DAO.LF);
        return buf.toString();
    }
}
