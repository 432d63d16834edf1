package oaks.make;

/**
 * 数値テスト
 */
class NumberTest{
    /**
     * io が NumberであるかtestをJavaの型名から実施します。
     * @param io Javaの型名。
     * @return Numberであるか否か。
     */
    static boolean isNumber(String io){
        // Primitive names such as int, and classes not found by the generator, count as
        // non-numeric.
        Class<?> cls=null;
        try{cls=Class.forName(io);}
        catch(ClassNotFoundException cnfe){return false;}
        return Number.class.isAssignableFrom(cls);
    }
}
