/*
 * Holds only static data for reading styled attributes: int arrays of attribute ids, and int
 * constants that give zero-based positions inside those arrays. A position constant is correct
 * only with the array it was numbered against. Read with another array, it returns the wrong id
 * with no error while it stays in range, and throws ArrayIndexOutOfBoundsException once it passes
 * that array's length. There are no methods, no instance state and no call order to keep; every
 * value is fixed when the class is initialized. Many constants share a value because each array
 * counts its entries from zero.
 */
package unnamed;

/**
 * Styleable attribute tables: the int constants are indices into the attribute
 * id arrays below, as used when reading styled attributes.
 */
public final class ResourceIds4 {
    /**
     * Each constant is a static final int set from a literal, so it is a compile-time constant
     * that Java copies into any class reading it. A changed number reaches such a class only after
     * that class is recompiled. A valid value lies from 0 to the length of its array minus one.
     */
    public static final int ID_A = 5;
    public static final int ID_A0 = 31;
    public static final int ID_A2 = 7;
    public static final int ID_A4 = 13;
    public static final int ID_A5 = 22;
    public static final int ID_B = 6;
    public static final int ID_B0 = 32;
    public static final int ID_B1 = 0;
    public static final int ID_B2 = 8;
    public static final int ID_B4 = 14;
    public static final int ID_B5 = 23;
    public static final int ID_C0 = 33;
    public static final int ID_C1 = 1;
    public static final int ID_C2 = 9;
    public static final int ID_C4 = 15;
    public static final int ID_C5 = 24;
    public static final int ID_D0 = 34;
    public static final int ID_D1 = 2;
    public static final int ID_D4 = 16;
    public static final int ID_D5 = 25;
    public static final int ID_E0 = 35;
    /**
     * Zero is held by many names here, for example ID_E2, ID_F3, ID_G, ID_I3, ID_L0 and ID_O4,
     * because every array starts at position 0. Equal values do not mean two constants are
     * interchangeable; each reaches the intended entry only in its own array.
     */
    public static final int ID_E2 = 0;
    public static final int ID_E4 = 17;
    public static final int ID_E5 = 26;
    public static final int ID_F0 = 36;
    public static final int ID_F2 = 1;
    public static final int ID_F3 = 0;
    public static final int ID_F4 = 18;
    public static final int ID_F5 = 27;
    /**
     * ID_G through ID_R rise by one from 0 to 11. All twelve are in range only for an array of at
     * least twelve entries; ID_R = 11 used on a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ID_G = 0;
    public static final int ID_G0 = 37;
    public static final int ID_G2 = 2;
    public static final int ID_G4 = 19;
    public static final int ID_G5 = 28;
    public static final int ID_H = 1;
    /**
     * ID_G0 is 37 and ID_H0 jumps to 39, so no constant in this climb holds 38. An entry at
     * position 38 can still exist in an array; it just has no name here.
     */
    public static final int ID_H0 = 39;
    public static final int ID_H2 = 3;
    public static final int ID_H4 = 20;
    public static final int ID_H5 = 29;
    public static final int ID_I = 2;
    public static final int ID_I0 = 40;
    public static final int ID_I2 = 4;
    public static final int ID_I3 = 0;
    public static final int ID_I4 = 21;
    public static final int ID_I5 = 30;
    public static final int ID_J = 3;
    public static final int ID_J0 = 41;
    public static final int ID_J2 = 5;
    public static final int ID_J3 = 1;
    public static final int ID_J4 = 22;
    public static final int ID_J5 = 31;
    public static final int ID_K = 4;
    public static final int ID_K2 = 6;
    public static final int ID_K3 = 2;
    public static final int ID_K4 = 23;
    public static final int ID_K5 = 32;
    public static final int ID_L = 5;
    /**
     * ID_L0 to ID_R0 restart at 0 and reach 6, while ID_a0 and ID_b0 hold the same 5 and 6 as
     * ID_Q0 and ID_R0. The name alone does not decide which entry a value reaches; the array it is
     * used with does.
     */
    public static final int ID_L0 = 0;
    public static final int ID_L2 = 7;
    public static final int ID_L3 = 3;
    public static final int ID_L4 = 24;
    public static final int ID_L5 = 33;
    public static final int ID_M = 6;
    public static final int ID_M0 = 1;
    public static final int ID_M2 = 8;
    public static final int ID_M3 = 4;
    public static final int ID_M4 = 25;
    public static final int ID_M5 = 34;
    public static final int ID_N = 7;
    public static final int ID_N0 = 2;
    public static final int ID_N2 = 9;
    public static final int ID_N3 = 5;
    public static final int ID_N5 = 35;
    public static final int ID_O = 8;
    public static final int ID_O0 = 3;
    public static final int ID_O3 = 6;
    public static final int ID_O4 = 0;
    public static final int ID_O5 = 36;
    public static final int ID_P = 9;
    public static final int ID_P0 = 4;
    public static final int ID_P3 = 7;
    public static final int ID_P4 = 1;
    public static final int ID_P5 = 37;
    public static final int ID_Q = 10;
    public static final int ID_Q0 = 5;
    public static final int ID_Q2 = 0;
    public static final int ID_Q3 = 8;
    public static final int ID_Q4 = 2;
    public static final int ID_Q5 = 38;
    public static final int ID_R = 11;
    public static final int ID_R0 = 6;
    public static final int ID_R2 = 1;
    public static final int ID_R3 = 9;
    public static final int ID_R4 = 3;
    public static final int ID_R5 = 39;
    public static final int ID_S4 = 4;
    public static final int ID_S5 = 40;
    public static final int ID_T2 = 0;
    public static final int ID_T4 = 5;
    public static final int ID_T5 = 41;
    public static final int ID_U0 = 0;
    public static final int ID_U2 = 1;
    public static final int ID_U4 = 6;
    public static final int ID_U5 = 42;
    /**
     * ID_V to ID_Z run 0 to 4, and ID_v to ID_z further down repeat exactly 0 to 4. A five-step
     * run like this needs an array of at least five entries, such as ATTRS_v6 or ATTRS_w6.
     */
    public static final int ID_V = 0;
    public static final int ID_V0 = 1;
    public static final int ID_V1 = 0;
    public static final int ID_V4 = 7;
    public static final int ID_V5 = 43;
    public static final int ID_W = 1;
    public static final int ID_W2 = 0;
    public static final int ID_W3 = 0;
    public static final int ID_W4 = 8;
    public static final int ID_W5 = 44;
    public static final int ID_X = 2;
    public static final int ID_X0 = 0;
    public static final int ID_X1 = 0;
    public static final int ID_X2 = 1;
    public static final int ID_X3 = 1;
    public static final int ID_X4 = 9;
    public static final int ID_X5 = 45;
    public static final int ID_Y = 3;
    public static final int ID_Y0 = 1;
    public static final int ID_Y1 = 1;
    public static final int ID_Y3 = 2;
    public static final int ID_Y4 = 10;
    public static final int ID_Y5 = 46;
    public static final int ID_Z = 4;
    public static final int ID_Z0 = 2;
    public static final int ID_Z1 = 2;
    public static final int ID_Z2 = 0;
    public static final int ID_Z3 = 3;
    /**
     * In the uppercase run ID_O4 to ID_Z4 no constant holds 11 (ID_Y4 is 10, ID_Z4 is 12). The
     * lowercase run ID_n4 to ID_z4 covers every value from 0 to 12. Uppercase ID_A4 = 13 then
     * continues by one up to ID_M4 = 25.
     */
    public static final int ID_Z4 = 12;
    public static final int ID_Z5 = 47;
    /**
     * ID_a0 = 5 begins a climb of one per letter through ID_z0 = 30, then ID_A0 = 31 onward to
     * ID_J0 = 41. Its top value, 41, is the last valid index of a 42-entry array such as ATTRS_U.
     */
    public static final int ID_a0 = 5;
    public static final int ID_a2 = 3;
    public static final int ID_a3 = 1;
    public static final int ID_a4 = 4;
    public static final int ID_a5 = 14;
    public static final int ID_a6 = 48;
    public static final int ID_b0 = 6;
    public static final int ID_b2 = 4;
    public static final int ID_b3 = 2;
    public static final int ID_b4 = 5;
    public static final int ID_b6 = 49;
    public static final int ID_c0 = 7;
    public static final int ID_c1 = 0;
    public static final int ID_c2 = 5;
    public static final int ID_c4 = 6;
    public static final int ID_c5 = 0;
    public static final int ID_c6 = 50;
    public static final int ID_d0 = 8;
    public static final int ID_d1 = 1;
    public static final int ID_d2 = 6;
    public static final int ID_d3 = 0;
    public static final int ID_d4 = 7;
    public static final int ID_d6 = 51;
    public static final int ID_e0 = 9;
    public static final int ID_e2 = 7;
    public static final int ID_e3 = 1;
    /**
     * From ID_e5 = 0 the values rise by one through ID_z5 = 21, ID_A5 = 22 to ID_Z5 = 47, and on
     * through ID_a6 = 48; this is the longest run here. Its top value, 62 at ID_m6, is in range
     * only for an array of 63 or more entries, such as ATTRS_d5. ID_c5 = 0 and ID_a5 = 14 stand
     * outside that climb.
     */
    public static final int ID_e5 = 0;
    public static final int ID_e6 = 52;
    public static final int ID_f0 = 10;
    public static final int ID_f2 = 8;
    public static final int ID_f3 = 2;
    public static final int ID_f5 = 1;
    /**
     * ID_e6 is 52 and ID_f6 jumps to 55, so this run names neither 53 nor 54. With a 63-entry
     * array those two positions still exist but are reached only by other means.
     */
    public static final int ID_f6 = 55;
    public static final int ID_g0 = 11;
    public static final int ID_g2 = 9;
    public static final int ID_g5 = 2;
    public static final int ID_g6 = 56;
    public static final int ID_h0 = 12;
    public static final int ID_h2 = 10;
    public static final int ID_h5 = 3;
    public static final int ID_h6 = 57;
    public static final int ID_i0 = 13;
    public static final int ID_i2 = 11;
    public static final int ID_i3 = 0;
    public static final int ID_i5 = 4;
    public static final int ID_i6 = 58;
    public static final int ID_j0 = 14;
    public static final int ID_j2 = 12;
    public static final int ID_j5 = 5;
    public static final int ID_j6 = 59;
    public static final int ID_k0 = 15;
    public static final int ID_k2 = 13;
    public static final int ID_k5 = 6;
    public static final int ID_k6 = 60;
    public static final int ID_l0 = 16;
    public static final int ID_l2 = 14;
    public static final int ID_l5 = 7;
    public static final int ID_l6 = 61;
    public static final int ID_m0 = 17;
    public static final int ID_m2 = 15;
    public static final int ID_m5 = 8;
    public static final int ID_m6 = 62;
    /**
     * ID_n and ID_o are a two-step run, 0 and 1. That fits a two-entry array such as ATTRS_f,
     * ATTRS_i or ATTRS_m, where index 2 would already be out of range.
     */
    public static final int ID_n = 0;
    public static final int ID_n0 = 18;
    public static final int ID_n2 = 16;
    public static final int ID_n4 = 0;
    public static final int ID_n5 = 9;
    public static final int ID_o = 1;
    public static final int ID_o0 = 19;
    /**
     * After ID_n2 = 16 the suffix-2 climb skips 17 and 18, and ID_o2 lands on 19, the same value
     * as ID_o0; ID_p2 and ID_p0 both hold 20. Matching letters do not make such pairs refer to the
     * same slot.
     */
    public static final int ID_o2 = 19;
    public static final int ID_o4 = 1;
    public static final int ID_o5 = 10;
    public static final int ID_o6 = 0;
    public static final int ID_p0 = 20;
    public static final int ID_p2 = 20;
    public static final int ID_p4 = 2;
    public static final int ID_p5 = 11;
    public static final int ID_p6 = 1;
    public static final int ID_q0 = 21;
    public static final int ID_q1 = 0;
    public static final int ID_q4 = 3;
    public static final int ID_q5 = 12;
    public static final int ID_q6 = 2;
    public static final int ID_r0 = 22;
    public static final int ID_r1 = 1;
    public static final int ID_r2 = 0;
    public static final int ID_r4 = 4;
    public static final int ID_r5 = 13;
    public static final int ID_s0 = 23;
    public static final int ID_s2 = 1;
    public static final int ID_s4 = 5;
    public static final int ID_s5 = 14;
    public static final int ID_t0 = 24;
    public static final int ID_t2 = 2;
    public static final int ID_t4 = 6;
    public static final int ID_t5 = 15;
    public static final int ID_u0 = 25;
    public static final int ID_u1 = 0;
    public static final int ID_u4 = 7;
    public static final int ID_u5 = 16;
    public static final int ID_v = 0;
    public static final int ID_v0 = 26;
    public static final int ID_v2 = 1;
    public static final int ID_v4 = 8;
    public static final int ID_v5 = 17;
    public static final int ID_w = 1;
    public static final int ID_w0 = 27;
    public static final int ID_w1 = 0;
    public static final int ID_w2 = 2;
    public static final int ID_w4 = 9;
    public static final int ID_w5 = 18;
    public static final int ID_x = 2;
    public static final int ID_x0 = 28;
    public static final int ID_x1 = 1;
    public static final int ID_x2 = 3;
    public static final int ID_x4 = 10;
    public static final int ID_x5 = 19;
    public static final int ID_y = 3;
    public static final int ID_y0 = 29;
    public static final int ID_y2 = 4;
    public static final int ID_y4 = 11;
    public static final int ID_y5 = 20;
    public static final int ID_z = 4;
    public static final int ID_z0 = 30;
    /**
     * ID_y2 is 4 and ID_z2 jumps to 6, so the run ID_v2 to ID_z2 leaves position 5 without a name.
     */
    public static final int ID_z2 = 6;
    public static final int ID_z3 = 0;
    public static final int ID_z4 = 12;
    public static final int ID_z5 = 21;
    /**
     * ATTRS_a has 29 entries, so indices 0 to 28 are valid, and it lists its ids in ascending
     * order. Inserting or removing an id shifts every later entry by one. Any constant that
     * pointed past that spot would then reach a different id. For example, if an id were added
     * before 2130968874 (index 12), that id would move to index 13.
     */
    public static final int[] ATTRS_a = { 2130968634, 2130968641, 2130968642, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968832, 2130968849, 2130968850, 2130968874, 2130968972, 2130968979, 2130968985, 2130968986, 2130968989, 2130969002, 2130969027, 2130969140, 2130969205, 2130969253, 2130969260, 2130969261, 2130969345, 2130969348, 2130969440, 2130969451 };
    /**
     * The final keyword fixes only the array reference, not its elements. Every reader shares this
     * one array object, so a write to an element would change what all of them see. The single id
     * here is also the first entry of ATTRS_l1 and ATTRS_P1, yet each of those is a separate
     * array.
     */
    public static final int[] ATTRS_b = { 16842931 };
    public static final int[] ATTRS_c = { 16843071 };
    /**
     * ATTRS_d has no entries: any index, 0 included, throws ArrayIndexOutOfBoundsException, and a
     * loop over it runs zero times.
     */
    public static final int[] ATTRS_d = { };
    /**
     * Shared ids usually sit at different positions in different arrays. 2130968972 is index 13 of
     * ATTRS_a but index 3 here, and 2130969451 is index 28 there but index 5 here. Only 2130968634
     * and 2130968641 keep the same positions, 0 and 1, in both arrays.
     */
    public static final int[] ATTRS_e = { 2130968634, 2130968641, 2130968751, 2130968972, 2130969348, 2130969451 };
    public static final int[] ATTRS_f = { 2130968897, 2130969014 };
    public static final int[] ATTRS_g = { 16842994, 2130968690, 2130968691, 2130969129, 2130969130, 2130969201, 2130969308, 2130969310 };
    public static final int[] ATTRS_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] ATTRS_i = { 16842960, 16843161 };
    public static final int[] ATTRS_j = { 16843161, 16843849, 16843850, 16843851 };
    /**
     * 2130968874 is index 3 here, index 12 in ATTRS_a and index 1 in ATTRS_D. One id can therefore
     * need three different position constants, one for each array it is read from.
     */
    public static final int[] ATTRS_k = { 16842964, 16843919, 16844096, 2130968874, 2130968898, 2130969117, 2130969118, 2130969339 };
    public static final int[] ATTRS_l = { 2130969333, 2130969334, 2130969336, 2130969337 };
    public static final int[] ATTRS_m = { 2130969113, 2130969114 };
    public static final int[] ATTRS_p = { 16843033, 2130969324, 2130969438, 2130969439 };
    public static final int[] ATTRS_q = { 16843074, 2130969434, 2130969435, 2130969436 };
    public static final int[] ATTRS_r = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    public static final int[] ATTRS_s = { 16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968858, 2130968859, 2130968860, 2130968861, 2130968863, 2130968864, 2130968865, 2130968866, 2130968925, 2130968947, 2130968955, 2130969049, 2130969120, 2130969390, 2130969418 };
    /**
     * The largest table here: two ids from the lower numeric range come first, then a long
     * ascending stretch from the higher range. A constant meant for it must still stay below its
     * length.
     */
    public static final int[] ATTRS_t = { 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968627, 2130968666, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968692, 2130968693, 2130968706, 2130968715, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968772, 2130968773, 2130968779, 2130968804, 2130968846, 2130968847, 2130968848, 2130968851, 2130968853, 2130968868, 2130968869, 2130968871, 2130968872, 2130968873, 2130968985, 2130968998, 2130969125, 2130969126, 2130969127, 2130969128, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969227, 2130969228, 2130969229, 2130969252, 2130969254, 2130969264, 2130969267, 2130969268, 2130969269, 2130969288, 2130969289, 2130969290, 2130969291, 2130969321, 2130969322, 2130969355, 2130969401, 2130969403, 2130969404, 2130969405, 2130969407, 2130969408, 2130969409, 2130969410, 2130969413, 2130969414, 2130969457, 2130969458, 2130969459, 2130969460, 2130969490, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514 };
    public static final int[] ATTRS_u = { 2130968635, 2130968645, 2130968647, 2130968987, 2130969173, 2130969209, 2130969489 };
    public static final int[] ATTRS_C = { 16843065, 2130968977, 2130969003, 2130969182, 2130969301, 2130969303, 2130969468, 2130969471, 2130969473 };
    public static final int[] ATTRS_D = { 2130968643, 2130968874, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968980, 2130969220, 2130969222, 2130969223 };
    public static final int[] ATTRS_E = { 2130968643, 2130968874, 2130969019, 2130969022, 2130969024, 2130969025, 2130969028, 2130969040, 2130969041, 2130969042, 2130969048, 2130969180 };
    public static final int[] ATTRS_F = { 16843840, 2130968643, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130968967, 2130969296, 2130969299 };
    public static final int[] ATTRS_S = { 2130968615 };
    public static final int[] ATTRS_T = { 16843071, 16843072, 2130968696, 2130968697, 2130968698, 2130968700, 2130968701, 2130968702, 2130968795, 2130968796, 2130968798, 2130968799, 2130968801 };
    /**
     * ATTRS_U has 42 entries (seven lower-range ids, then 35 higher ones), so its last valid index
     * is 41. 2130969296 sits at index 37 and 2130969299 at index 38.
     */
    public static final int[] ATTRS_U = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968709, 2130968710, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968731, 2130968732, 2130968733, 2130968735, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968885, 2130968978, 2130968990, 2130968994, 2130969278, 2130969296, 2130969299, 2130969305, 2130969415, 2130969419 };
    public static final int[] ATTRS_K0 = { 2130968708, 2130968727, 2130968728, 2130968729, 2130969294, 2130969311, 2130969312 };
    public static final int[] ATTRS_S0 = { 2130969004, 2130969006, 2130969008 };
    public static final int[] ATTRS_T0 = { 2130968740, 2130968743 };
    public static final int[] ATTRS_W0 = { 2130968741, 2130969165, 2130969295 };
    public static final int[] ATTRS_a1 = { 2130968755, 2130968756, 2130968802, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130969176, 2130969282, 2130969284, 2130969340, 2130969440, 2130969441, 2130969456 };
    public static final int[] ATTRS_b1 = { 2130969057, 2130969058 };
    public static final int[] ATTRS_e1 = { 16843173, 16843551, 2130968616 };
    public static final int[] ATTRS_f1 = { 16843015, 2130968688, 2130968694, 2130968695 };
    /**
     * ATTRS_g1 and ATTRS_j1 share most of their ids, but ATTRS_j1 adds 16843189 and 16843190 right
     * after 16843072. Every later entry therefore sits two places further along: 2130968619 is
     * index 27 here and index 29 in ATTRS_j1.
     */
    public static final int[] ATTRS_g1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968619, 2130968651, 2130968652, 2130968653, 2130968705, 2130968784, 2130968785, 2130968857, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969195, 2130969196, 2130969235, 2130969242, 2130969477, 2130969479, 2130969491 };
    public static final int[] ATTRS_h1 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968651, 2130968652, 2130968653, 2130968705, 2130968781, 2130968784, 2130968785, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969051, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969112 };
    public static final int[] ATTRS_i1 = { 2130968787, 2130969246 };
    /**
     * ATTRS_j1 also adds 2130968845 before 2130968857, which shifts its later entries by one more
     * place against ATTRS_g1. It also ends at 2130969479, where ATTRS_g1 goes on to 2130969491. A
     * constant copied from one of these arrays to the other will usually point at a different id.
     */
    public static final int[] ATTRS_j1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968619, 2130968651, 2130968652, 2130968653, 2130968705, 2130968784, 2130968785, 2130968845, 2130968857, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969195, 2130969196, 2130969235, 2130969242, 2130969477, 2130969479 };
    public static final int[] ATTRS_k1 = { 2130969045, 2130969338 };
    public static final int[] ATTRS_l1 = { 16842931, 2130969054, 2130969055, 2130969056, 2130969101, 2130969110, 2130969111 };
    public static final int[] ATTRS_m1 = { 2130968626, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968833, 2130968834 };
    public static final int[] ATTRS_n1 = { 2130968624, 2130968625, 2130968650, 2130968758, 2130968862, 2130968965, 2130969320, 2130969422 };
    public static final int[] ATTRS_o1 = { 2130968754, 2130968874, 2130968907, 2130968978, 2130969305, 2130969309 };
    public static final int[] ATTRS_p1 = { 2130968654, 2130968655 };
    public static final int[] ATTRS_s1 = { 16842766, 2130968643, 2130968644, 2130968665, 2130968874, 2130968885, 2130968914, 2130968915, 2130968978, 2130968988, 2130969175, 2130969259, 2130969278, 2130969296, 2130969299, 2130969305, 2130969486 };
    /**
     * ATTRS_t1 holds only 2130968654, which is also index 0 of ATTRS_p1. Index 0 reads the same id
     * from either array, but index 1 exists only in ATTRS_p1.
     */
    public static final int[] ATTRS_t1 = { 2130968654 };
    public static final int[] ATTRS_v1 = { 2130969036, 2130969122 };
    public static final int[] ATTRS_y1 = { 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953 };
    public static final int[] ATTRS_z1 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968946, 2130968954, 2130968955, 2130968956, 2130969484 };
    public static final int[] ATTRS_A1 = { 16843017, 16843264, 2130968963 };
    public static final int[] ATTRS_E1 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] ATTRS_F1 = { 16843173, 16844052 };
    public static final int[] ATTRS_G1 = { 2130968618, 2130968682, 2130968803, 2130968823, 2130969218, 2130969279, 2130969280, 2130969281, 2130969499 };
    /**
     * These three ids are the last three of ATTRS_D, where they sit at indices 8, 9 and 10; here
     * they sit at 0, 1 and 2.
     */
    public static final int[] ATTRS_H1 = { 2130969220, 2130969222, 2130969223 };
    public static final int[] ATTRS_I1 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968825, 2130968964, 2130969195, 2130969197, 2130969477, 2130969479 };
    /**
     * ATTRS_J1 and ATTRS_L1 agree up to index 15 and then diverge. ATTRS_L1 has 2130969500 at
     * index 16, which pushes 2130969501 to index 17 there, while it is index 16 here. ATTRS_L1
     * also stops at 2130969503, where this array goes on to 2130969504.
     */
    public static final int[] ATTRS_J1 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968825, 2130968964, 2130969195, 2130969197, 2130969477, 2130969479, 2130969501, 2130969502, 2130969503, 2130969504 };
    public static final int[] ATTRS_K1 = { 2130968825, 2130968857, 2130968964, 2130969043, 2130969197, 2130969235, 2130969237, 2130969238, 2130969239, 2130969240, 2130969313, 2130969477 };
    public static final int[] ATTRS_L1 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968825, 2130968964, 2130969195, 2130969197, 2130969477, 2130969479, 2130969500, 2130969501, 2130969502, 2130969503 };
    public static final int[] ATTRS_M1 = { 2130968964, 2130969197, 2130969198, 2130969199, 2130969211, 2130969213, 2130969214, 2130969481, 2130969482, 2130969483 };
    public static final int[] ATTRS_N1 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968651, 2130968652, 2130968653, 2130968705, 2130968784, 2130968785, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969174, 2130969178, 2130969181, 2130969185 };
    public static final int[] ATTRS_O1 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968850, 2130968852, 2130969179, 2130969304 };
    public static final int[] ATTRS_P1 = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] ATTRS_Q1 = { 2130969001, 2130969005 };
    public static final int[] ATTRS_R1 = { 16843436, 16843437 };
    public static final int[] ATTRS_S1 = { 2130968636, 2130968637, 2130968638, 2130968639 };
    public static final int[] ATTRS_T1 = { 2130969142, 2130969143, 2130969144, 2130969145, 2130969146 };
    public static final int[] ATTRS_U1 = { 16843296 };
    public static final int[] ATTRS_W1 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968643, 2130968644, 2130968811, 2130968874, 2130968989, 2130968991, 2130968992, 2130968993, 2130968995, 2130968996, 2130969278, 2130969296, 2130969299, 2130969341, 2130969342 };
    public static final int[] ATTRS_q2 = { 2130968707, 2130969294, 2130969312 };
    public static final int[] ATTRS_u2 = { 16843277, 2130968835, 2130968836, 2130968837, 2130968838, 2130969208, 2130969266, 2130969522, 2130969523, 2130969524 };
    public static final int[] ATTRS_D2 = { 16843191, 16843192, 16843193, 16843194, 2130969020, 2130969029, 2130969030, 2130969037, 2130969038, 2130969042 };
    public static final int[] ATTRS_O2 = { 16843237, 2130968699, 2130968709, 2130968711, 2130968712, 2130968713, 2130969278, 2130969296, 2130969299, 2130969335, 2130969341, 2130969342 };
    public static final int[] ATTRS_P2 = { 2130968694, 2130969487 };
    /**
     * ATTRS_S2 has the same two ids in the same order as ATTRS_P2 but is a separate array object.
     * Comparing the two with == gives false, while java.util.Arrays.equals gives true.
     */
    public static final int[] ATTRS_S2 = { 2130968694, 2130969487 };
    public static final int[] ATTRS_V2 = { 2130969296, 2130969299 };
    /**
     * ATTRS_Y2 and ATTRS_c3 differ only at index 0; indices 1 and 2 hold the same two ids in both.
     */
    public static final int[] ATTRS_Y2 = { 16843958, 16844159, 2130969120 };
    public static final int[] ATTRS_c3 = { 16842804, 16844159, 2130969120 };
    public static final int[] ATTRS_g3 = { 2130968742, 2130969044 };
    public static final int[] ATTRS_h3 = { 2130969204 };
    public static final int[] ATTRS_j3 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] ATTRS_k3 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968617, 2130968788, 2130968995, 2130968996, 2130969210, 2130969302, 2130969462 };
    public static final int[] ATTRS_l3 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969258, 2130969343 };
    public static final int[] ATTRS_m3 = { 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191 };
    public static final int[] ATTRS_n3 = { 2130968619, 2130968857, 2130969194, 2130969196, 2130969235, 2130969477 };
    public static final int[] ATTRS_o3 = { 2130969212, 2130969215 };
    public static final int[] ATTRS_p3 = { 2130968622, 2130968824, 2130969051, 2130969192, 2130969195, 2130969306 };
    public static final int[] ATTRS_q3 = { 2130968839, 2130969052 };
    public static final int[] ATTRS_r3 = { 2130969387, 2130969388, 2130969389 };
    public static final int[] ATTRS_s3 = { 16842964, 16842973, 16843039, 2130968874, 2130968971, 2130969019, 2130969021, 2130969023, 2130969024, 2130969025, 2130969026, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969039, 2130969042, 2130969180, 2130969296, 2130969299 };
    public static final int[] ATTRS_t3 = { 2130968738, 2130969384 };
    public static final int[] ATTRS_u3 = { 2130968854, 2130968855, 2130968856, 2130969119, 2130969170, 2130969177, 2130969200, 2130969207, 2130969216, 2130969464, 2130969465, 2130969466 };
    public static final int[] ATTRS_v3 = { 16843126, 16843465, 2130969217 };
    public static final int[] ATTRS_w3 = { 2130969332 };
    public static final int[] ATTRS_x3 = { 16842972, 16843551, 2130969090, 2130969195, 2130969491 };
    public static final int[] ATTRS_y3 = { 2130969165 };
    public static final int[] ATTRS_A3 = { 2130969183, 2130969488 };
    public static final int[] ATTRS_B3 = { 2130969219, 2130969225 };
    public static final int[] ATTRS_C3 = { 16842948, 16842987, 16842993, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130969053, 2130969275, 2130969319, 2130969325 };
    public static final int[] ATTRS_D3 = { 2130969015 };
    public static final int[] ATTRS_E3 = { 2130968661 };
    public static final int[] ATTRS_G3 = { 16842970, 16843039, 16843296, 16843364, 2130968744, 2130968780, 2130968840, 2130968968, 2130968997, 2130969050, 2130969262, 2130969263, 2130969286, 2130969287, 2130969344, 2130969352, 2130969492 };
    public static final int[] ATTRS_H3 = { 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816 };
    /**
     * 2130968798 is index 3 here but index 10 in ATTRS_T. That array begins with two lower-range
     * ids and five other ids before its run from 2130968795.
     */
    public static final int[] ATTRS_S3 = { 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130969296, 2130969299, 2130969341, 2130969342 };
    public static final int[] ATTRS_T3 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130968969, 2130968970, 2130969046, 2130969047, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969431, 2130969432, 2130969433, 2130969437, 2130969468, 2130969469, 2130969470, 2130969472 };
    public static final int[] ATTRS_U3 = { 2130969315, 2130969316, 2130969317 };
    public static final int[] ATTRS_V3 = { 16843039, 2130968608, 2130968620, 2130968640, 2130968643, 2130968644, 2130968874, 2130969171 };
    public static final int[] ATTRS_e4 = { 16842930, 16843126, 16843131, 16843362, 2130969253 };
    public static final int[] ATTRS_f4 = { 16842960, 2130968786 };
    /**
     * ATTRS_g4 repeats the six ids of ATTRS_h exactly, in the same order, so the same index reads
     * the same id from either array.
     */
    public static final int[] ATTRS_g4 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] ATTRS_h4 = { 16843161 };
    public static final int[] ATTRS_i4 = { 2130968841 };
    public static final int[] ATTRS_j4 = { 16843044, 16843045, 16843074, 2130969307, 2130969323, 2130969353, 2130969354, 2130969356, 2130969428, 2130969429, 2130969430, 2130969467, 2130969474, 2130969475 };
    public static final int[] ATTRS_k4 = { 2130969487 };
    public static final int[] ATTRS_l4 = { 16842754, 16842994, 16843087 };
    /**
     * The ids climb by one from 2130969357, except that 2130969380 is absent. From 2130969381 on,
     * an entry's index is one less than its distance from the first id: 2130969381 is 24 past the
     * first but sits at index 23. There are 26 entries in all, indices 0 to 25.
     */
    public static final int[] ATTRS_m4 = { 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969381, 2130969382, 2130969383 };
    public static final int[] ATTRS_N4 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968947, 2130968955, 2130969390, 2130969418 };
    public static final int[] ATTRS_b5 = { 2130969416 };
    /**
     * ATTRS_d5 has 63 entries: three lower-range ids, then 60 higher ones. Its last valid index is
     * therefore 62, the highest value any constant above holds.
     */
    public static final int[] ATTRS_d5 = { 16842766, 16842906, 16843088, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968899, 2130968973, 2130968974, 2130968975, 2130968976, 2130968981, 2130968982, 2130968983, 2130968984, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969243, 2130969244, 2130969245, 2130969255, 2130969256, 2130969257, 2130969296, 2130969299, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969349, 2130969350, 2130969351 };
    public static final int[] ATTRS_n6 = { 16842804, 2130968883, 2130968884 };
    public static final int[] ATTRS_r6 = { 16842927, 16843072, 2130968689, 2130968752, 2130968753, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130969140, 2130969141, 2130969172, 2130969180, 2130969202, 2130969203, 2130969253, 2130969345, 2130969346, 2130969347, 2130969440, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969449, 2130969450 };
    public static final int[] ATTRS_s6 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968643 };
    public static final int[] ATTRS_t6 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840 };
    public static final int[] ATTRS_u6 = { 16842960, 2130968633, 2130968782, 2130968783, 2130968870, 2130969052, 2130969193, 2130969235, 2130969326, 2130969476, 2130969478 };
    public static final int[] ATTRS_v6 = { 2130968786, 2130969271, 2130969272, 2130969273, 2130969274 };
    public static final int[] ATTRS_w6 = { 16842752, 16842970, 2130969221, 2130969224, 2130969420 };
    public static final int[] ATTRS_x6 = { 16842964, 2130968643, 2130968644 };
    /**
     * The single id here also begins ATTRS_g1, ATTRS_h1, ATTRS_j1 and ATTRS_N1, each at index 0.
     * In those longer arrays, higher indices lead to ids this one-entry array does not have.
     */
    public static final int[] ATTRS_y6 = { 16842948 };
    /**
     * Three entries, so only indices 0, 1 and 2 are valid. 16842960 here is the same id found at
     * index 1 of ATTRS_g1 and ATTRS_j1 and at index 0 of ATTRS_i, ATTRS_f4 and ATTRS_u6.
     */
    public static final int[] ATTRS_z6 = { 16842960, 16842994, 16842995 };
}
