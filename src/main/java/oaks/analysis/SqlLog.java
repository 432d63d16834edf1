package oaks.analysis;

/**
 * SQL情報を標準出力へ出力する。
 * <p>
 * 出力したい下限msを指定することで、下限ms以上のものだけを出力する。
 * </p>
 */
public class SqlLog
extends Collecter {

    /** 下限ms */
    private long ms;

    /**
     * 0msから出力する。
     */
    public SqlLog () {
        // Zero as the lower bound prints every statement, since no execution time is below zero.
        this(0);
    }

    /**
     * 下限msを指定する。
     * @param exec_ms 実行msec。
     */
    public SqlLog (final long exec_ms) {
        ms = exec_ms;
    }

    /**
     * SqlInformationの情報を出力する。
     * @param info SqlInformationオブジェクト。
     */
    @Override
    public void post (final SqlInformation info) {

        // A value exactly equal to the lower bound is printed; only strictly smaller execution
        // times are skipped.
        if (info.getExecMsec() < ms) {
            /* return when executing msec is less than msec */
            return;
        }

        /* output */
        println(info.toString());
    }
}
