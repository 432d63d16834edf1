/*
 * Holds one table or view definition together with its DefField list, kept in insertion order, and
 * renders a whole Java source file for a class extending Table or View. The fields list order is
 * the contract: the constructor's fields array and each getter's fields[i] index are both produced
 * by walking the same list. toString is therefore only complete after every add call. The
 * constructor checks the class name and ends the JVM when it is rejected.
 */
package oaks.make;

import java.util.ArrayList;
import java.util.Date;

/**
 * テーブル定義
 */
class DefTable{
    /** 定義ファイル名 */
    private Line line;
    /** パックケージ名 */
    private String pack=null;
    /** テーブル名 */
    private String real_name;
    /** クラス名 */
    private String class_name;
    /** ビューか */
    private boolean view_f;
    /** フィールド */
    private ArrayList<DefField> field=new ArrayList<>();

    /**
     * 定義ファイル名
     * @return 定義ファイル名
     */
    Line getLine(){return line;}
    
    /**
     * テーブル定義
     * @param l 定義ファイル名
     * @param p パックケージ名
     * @param r テーブル名
     * @param c クラス名
     * @param v ビューか
     */
    DefTable(Line l,String p,String r,String c,boolean v){
        real_name=r;
        // Unlike DefField, the default class name is the table name unchanged; for example
        // "orders" stays "orders".
        if(c==null){c=real_name;}
        class_name=c;
        if(JavaDefine.isDefine(c, true)){
            System.out.println(l.toString(c+" はクラス名に使用できません。"));
            System.exit(1);
        }
        // Farm is refused as well, since DefField writes enum field types as Farm.<name>.
        if("Farm".equals(c)){
            System.out.println(l.toString("Farm はクラス名に使用できません。"));
            System.exit(1);
        }
        view_f=v;
        pack=p;
        line=l;
    }

    /**
     * フィールドの追加。
     * @param f フィールド。
     */
    void add(DefField f){field.add(f);}
    /**
     * テーブル名の取得。
     * @return テーブル名。
     */
    String getName(){return real_name;}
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
        String pk="";
        // A null package leaves the output in the default package.
        if(pack!=null){
            StringBuilder buf=new StringBuilder("package ");
            buf=buf.append(pack).append(";").append(DAO.LF);
            pk=buf.toString();
        }
        // The header embeds Version.getTitle() and the current date, so two runs never give
        // identical output.
        StringBuilder buf=new StringBuilder(DAO.toString(
                "// ",Version.getTitle(),"  ",new Date().toString()," output",
                DAO.LF,pk,
                "import oaks.*;",DAO.LF,
                "/** ",real_name," */" ,DAO.LF,
                "public class ",class_name," extends ",
                view_f?"View<":"Table<",class_name,">{",DAO.LF,
                "private static final long serialVersionUID = 1;",DAO.LF,
                "protected View getInstance(){return new ",
                class_name,"();}",DAO.LF
        ));
        // Each nested field class is emitted before the constructor that instantiates it.
        for(DefField f: field){buf=buf.append(f.toString());}
        buf=buf.append(DAO.toString(
                "/** コンストラクタ */",DAO.LF,
                "private ",class_name,"(){",DAO.LF,
                "super(\"",real_name,"\");",DAO.LF,
                "fields = new Field[]{",DAO.LF
        ));
        // The trailing comma after the last entry is legal in a Java array initializer.
        for(DefField f: field){
            buf=buf.append(DAO.toString(
                    "new ",f.getClassName(),"(),",DAO.LF));
        }
        buf=buf.append(DAO.toString("};",DAO.LF,"}",DAO.LF));
        int count=field.size();
        // Index i matches the array position above; for example a third field ORDER_ID gets
        // getORDER_ID() returning (ORDER_ID)fields[2].
        for(int i=0;i<count;i++){
            DefField f=field.get(i);
            buf=buf.append(DAO.toString(
                    "/** ",f.getFieldName(),DAO.LF,
                    " * @return ",f.getFieldName(),DAO.LF,
                    " */",DAO.LF,
                    "@SuppressWarnings(\"unchecked\")",DAO.LF,
                    "public ",f.getClassName(),
                    " get",f.getClassName(),"(){return (",f.getClassName(),
                    ")fields[",Integer.toString(i),"];}",DAO.LF
            ));
        }
        // The static block runs init with one instance when the generated class loads, and
        // newInstance casts the inherited newInstance(Class) result.
        buf=buf.append(DAO.toString(
                "static{",DAO.LF,"init(new ",class_name,"());",DAO.LF,"}",DAO.LF,
                "@SuppressWarnings(\"unchecked\")",DAO.LF,
                "static ",class_name,
                " newInstance(){return (",class_name,
                ")newInstance(",class_name,".class);}",
                DAO.LF,"}",DAO.LF
        ));
        return buf.toString();
    }
}
