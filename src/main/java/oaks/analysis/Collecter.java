package oaks.analysis;

/**
 * SQL情報の受け取り先。
 * <p>
 * 実行されたSQLの情報をpostで受け取り、処理する。
 * </p>
 */
public abstract class Collecter {

    /**
     * SqlInformationの情報を受け取る。
     * @param info SqlInformationオブジェクト。
     */
    public abstract void post (final SqlInformation info);

    /**
     * 1行を標準出力へ出力する。
     * @param s 出力する文字列。
     */
    protected void println (final String s) {
        // Reads System.out at each call, so output follows a redirected stdout.
        System.out.println(s);
    }
}
