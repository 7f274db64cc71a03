package MITI.bridges.file.common.utils;

import java.util.ArrayList;
import java.util.Random;

public class ArrayUtils {

    /**
     * Throws on an empty list, since nextInt requires a positive bound.
     */
    public static <T> T getRandomItemFromArrayList(ArrayList<T> arg){
        int index = new Random().nextInt(arg.size());
        return arg.get(index);
    }


    // Index of the n-th (zero-based) occurrence of substr in str, or -1 if there is none.
    public static int ordinalIndexOf(String str, String substr, int n) {
        // Starting at -1 makes the first search begin at index 0; n=1 on "a.b.c" with "." gives 3.
        int pos = -1;
        do {
            pos = str.indexOf(substr, pos + 1);
        } while (n-- > 0 && pos != -1);
        return pos;
    }
}
