/*
 * Defines fixed integer pairs named by group and index, plus arrays collecting the members of
 * groups 1, 3 and 4. IntPair has only getters, so the shared constants cannot be changed after
 * creation. Each array keeps the order it was written in, which need not follow the index.
 */
package unnamed;

public class PairConstants {

    public static final IntPair GROUP_0_0 = new IntPair(0, 0);

    public static final IntPair GROUP_1_0 = new IntPair(1, 0);
    public static final IntPair GROUP_1_1 = new IntPair(1, 1);
    public static final IntPair GROUP_1_2 = new IntPair(1, 2);
    public static final IntPair[] GROUP_1 = new IntPair[]{GROUP_1_0, GROUP_1_1, GROUP_1_2};

    public static final IntPair GROUP_2_0 = new IntPair(2, 0);

    public static final IntPair GROUP_3_0 = new IntPair(3, 0);
    public static final IntPair GROUP_3_1 = new IntPair(3, 1);
    public static final IntPair GROUP_3_2 = new IntPair(3, 2);
    public static final IntPair GROUP_3_3 = new IntPair(3, 3);
    /**
     * The order is index 1, 2, 0, 3, so GROUP_3[0] is the pair (3, 1), not (3, 0).
     */
    public static final IntPair[] GROUP_3 = new IntPair[]{GROUP_3_1, GROUP_3_2, GROUP_3_0, GROUP_3_3};

    public static final IntPair GROUP_4_0 = new IntPair(4, 0);
    public static final IntPair GROUP_4_1 = new IntPair(4, 1);
    public static final IntPair GROUP_4_2 = new IntPair(4, 2);
    public static final IntPair GROUP_4_3 = new IntPair(4, 3);
    public static final IntPair[] GROUP_4 = new IntPair[]{GROUP_4_0, GROUP_4_1, GROUP_4_2, GROUP_4_3};

    public static final IntPair GROUP_5_0 = new IntPair(5, 0);

    public static final IntPair GROUP_6_0 = new IntPair(6, 0);

    public static final IntPair GROUP_7_0 = new IntPair(7, 0);

    public static final IntPair GROUP_8_0 = new IntPair(8, 0);


    //常量对
    public static class IntPair {
        /**
         * In every constant here, first is the group number and second the index within that
         * group.
         */
        private int first;
        private int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getSecond() {
            return second;
        }

        public int getFirst() {
            return first;
        }
    }
}
