package oaks.make;

/**
 * バージョン情報。
 */
class Version {
    /** バージョン。 */
    private static final String VERSION="1.1.0";
    /** サイト。 */
    private static final String SITE="(http://project.example/)";
    /** タイトル。 */
    private static final String TITLE="Oaks "+VERSION+SITE;
    
    /**
     * タイトルの取得。
     * @return タイトル。
     */
    static String getTitle(){return TITLE;}
    
    /**
     * コピーライトの取得。
     * @return コピーライト。
     */
    static String getCopyRight(){return "Copyright 2012 Taro Yamada";}
}
