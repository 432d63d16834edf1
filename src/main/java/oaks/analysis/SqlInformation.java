package oaks.analysis;

/**
 * 実行されたSQL文1つとその実行msec。
 */
public class SqlInformation {

    /** SQL文 */
    private String sql;

    /** 実行msec */
    private long ms;

    /**
     * SQL文と実行msecを指定する。
     * @param s SQL文。
     * @param exec_ms 実行msec。
     */
    public SqlInformation (final String s, final long exec_ms) {
        sql = s;
        ms = exec_ms;
    }

    /**
     * 実行msecの取得。
     * @return 実行msec。
     */
    public long getExecMsec () {
        return ms;
    }

    /**
     * "実行msecms: SQL文"形式の文字列。
     * @return 文字列。
     */
    @Override
    public String toString () {
        // Example: 100 and "select 1" give "100ms: select 1"; a null SQL prints as "null".
        return ms + "ms: " + sql;
    }
}
