/*
 * Holds integer view ids as public static final fields for other code to read, with no methods and
 * no mutable state. Most fields are hexadecimal literals grouped by letter and digit suffix. The
 * last three copy their values from the generated R.id class, and they are the only use of the R
 * import. Each literal field is a compile-time constant, so javac copies its value into every
 * class that reads it, and a changed literal reaches that class only after it is recompiled.
 */
package app.ids;

import com.dalveren.foody.driver.th.R;

// View resource ids of the app.
public final class ResourceIds {

    // uppercase /////////////////////////////////////////////////////////////////////////

    public static final int resourceUpperA = 0x7f0a0286;

    /**
     * An uppercase group holds the bare letter plus suffixes 0 to 5, so each letter has seven
     * fields and A to Z has 182 in all. Within a group the values rise with the suffix, here from
     * 0x7f0a0286 for A up to 0x7f0a0ace for A5.
     */
    public static final int resourceUpperA0 = 0x7f0a04d9;
    /**
     * A1 at 0x7f0a0586 is one above lowercase z1 at 0x7f0a0585. No value fits between the
     * lowercase suffix-1 column and this one.
     */
    public static final int resourceUpperA1 = 0x7f0a0586;
    public static final int resourceUpperA2 = 0x7f0a071c;
    public static final int resourceUpperA3 = 0x7f0a08c5;
    public static final int resourceUpperA4 = 0x7f0a0a38;
    public static final int resourceUpperA5 = 0x7f0a0ace;

    /**
     * Each suffix column also rises from letter to letter. B is 0x7f0a0287, one above A, and B0 at
     * 0x7f0a04dc is above A0 at 0x7f0a04d9.
     */
    public static final int resourceUpperB = 0x7f0a0287;

    public static final int resourceUpperB0 = 0x7f0a04dc;
    public static final int resourceUpperB1 = 0x7f0a0587;
    public static final int resourceUpperB2 = 0x7f0a071d;
    public static final int resourceUpperB3 = 0x7f0a08c6;
    public static final int resourceUpperB4 = 0x7f0a0a39;
    public static final int resourceUpperB5 = 0x7f0a0ad1;


    /**
     * Steps between neighbours are uneven. C is 0x7f0a028e, seven above B, while C0 at 0x7f0a04dd
     * is one above B0. No field's value can be worked out from its letter or suffix, so each one
     * has to be read from its own literal.
     */
    public static final int resourceUpperC = 0x7f0a028e;

    public static final int resourceUpperC0 = 0x7f0a04dd;
    public static final int resourceUpperC1 = 0x7f0a0588;
    public static final int resourceUpperC2 = 0x7f0a0735;
    public static final int resourceUpperC3 = 0x7f0a08c8;
    public static final int resourceUpperC4 = 0x7f0a0a3c;
    public static final int resourceUpperC5 = 0x7f0a0ad3;

    public static final int resourceUpperD = 0x7f0a0296;

    public static final int resourceUpperD0 = 0x7f0a04de;
    public static final int resourceUpperD1 = 0x7f0a0589;
    public static final int resourceUpperD2 = 0x7f0a0738;
    public static final int resourceUpperD3 = 0x7f0a08e0;
    public static final int resourceUpperD4 = 0x7f0a0a3d;
    public static final int resourceUpperD5 = 0x7f0a0ad4;

    /**
     * E at 0x7f0a02aa is twenty above D at 0x7f0a0296, yet E0 at 0x7f0a04df is only one above D0.
     * Spacing in one column says nothing about spacing in another.
     */
    public static final int resourceUpperE = 0x7f0a02aa;
    public static final int resourceUpperE0 = 0x7f0a04df;
    public static final int resourceUpperE1 = 0x7f0a058a;
    public static final int resourceUpperE2 = 0x7f0a073a;
    public static final int resourceUpperE3 = 0x7f0a08ec;
    public static final int resourceUpperE4 = 0x7f0a0a41;
    public static final int resourceUpperE5 = 0x7f0a0ad5;

    public static final int resourceUpperF = 0x7f0a02e2;
    public static final int resourceUpperF0 = 0x7f0a04e1;
    public static final int resourceUpperF1 = 0x7f0a058b;
    public static final int resourceUpperF2 = 0x7f0a073b;
    public static final int resourceUpperF3 = 0x7f0a08f6;
    public static final int resourceUpperF4 = 0x7f0a0a42;
    public static final int resourceUpperF5 = 0x7f0a0ad7;

    public static final int resourceUpperG = 0x7f0a031b;
    public static final int resourceUpperG0 = 0x7f0a04e5;
    public static final int resourceUpperG1 = 0x7f0a058d;
    public static final int resourceUpperG2 = 0x7f0a073c;
    public static final int resourceUpperG3 = 0x7f0a0901;
    public static final int resourceUpperG4 = 0x7f0a0a43;
    public static final int resourceUpperG5 = 0x7f0a0ada;

    public static final int resourceUpperH = 0x7f0a0324;
    public static final int resourceUpperH0 = 0x7f0a04e6;
    public static final int resourceUpperH1 = 0x7f0a058e;
    public static final int resourceUpperH2 = 0x7f0a073d;
    public static final int resourceUpperH3 = 0x7f0a0905;
    public static final int resourceUpperH4 = 0x7f0a0a49;
    public static final int resourceUpperH5 = 0x7f0a0ae2;

    /**
     * I, J, K and L run 0x7f0a0325, 0x7f0a0326, 0x7f0a0327, 0x7f0a0328 with no gaps. Inserting
     * another value into this stretch of the bare uppercase column would break its rising order.
     */
    public static final int resourceUpperI = 0x7f0a0325;
    public static final int resourceUpperI0 = 0x7f0a04e7;
    public static final int resourceUpperI1 = 0x7f0a0590;
    public static final int resourceUpperI2 = 0x7f0a073e;
    public static final int resourceUpperI3 = 0x7f0a0908;
    public static final int resourceUpperI4 = 0x7f0a0a4b;
    public static final int resourceUpperI5 = 0x7f0a0af0;

    public static final int resourceUpperJ = 0x7f0a0326;
    public static final int resourceUpperJ0 = 0x7f0a04ec;
    public static final int resourceUpperJ1 = 0x7f0a0591;
    public static final int resourceUpperJ2 = 0x7f0a073f;
    public static final int resourceUpperJ3 = 0x7f0a0915;
    public static final int resourceUpperJ4 = 0x7f0a0a4c;
    public static final int resourceUpperJ5 = 0x7f0a0af4;

    public static final int resourceUpperK = 0x7f0a0327;
    public static final int resourceUpperK0 = 0x7f0a04f1;
    public static final int resourceUpperK1 = 0x7f0a0592;
    public static final int resourceUpperK2 = 0x7f0a0740;
    public static final int resourceUpperK3 = 0x7f0a091e;
    public static final int resourceUpperK4 = 0x7f0a0a4d;
    public static final int resourceUpperK5 = 0x7f0a0af5;

    public static final int resourceUpperL = 0x7f0a0328;
    public static final int resourceUpperL0 = 0x7f0a04f3;
    public static final int resourceUpperL1 = 0x7f0a05b5;
    public static final int resourceUpperL2 = 0x7f0a0741;
    public static final int resourceUpperL3 = 0x7f0a091f;
    public static final int resourceUpperL4 = 0x7f0a0a4e;
    public static final int resourceUpperL5 = 0x7f0a0af8;

    public static final int resourceUpperM = 0x7f0a032b;
    public static final int resourceUpperM0 = 0x7f0a04f5;
    public static final int resourceUpperM1 = 0x7f0a05b6;
    public static final int resourceUpperM2 = 0x7f0a0742;
    public static final int resourceUpperM3 = 0x7f0a0920;
    public static final int resourceUpperM4 = 0x7f0a0a51;
    public static final int resourceUpperM5 = 0x7f0a0afb;

    public static final int resourceUpperN = 0x7f0a032d;
    public static final int resourceUpperN0 = 0x7f0a04f6;
    public static final int resourceUpperN1 = 0x7f0a05be;
    public static final int resourceUpperN2 = 0x7f0a0747;
    public static final int resourceUpperN3 = 0x7f0a0937;
    public static final int resourceUpperN4 = 0x7f0a0a53;
    public static final int resourceUpperN5 = 0x7f0a0afd;

    public static final int resourceUpperO = 0x7f0a032e;
    public static final int resourceUpperO0 = 0x7f0a04fa;
    public static final int resourceUpperO1 = 0x7f0a05bf;
    public static final int resourceUpperO2 = 0x7f0a074a;
    public static final int resourceUpperO3 = 0x7f0a093a;
    public static final int resourceUpperO4 = 0x7f0a0a54;
    public static final int resourceUpperO5 = 0x7f0a0afe;

    public static final int resourceUpperP = 0x7f0a032f;
    public static final int resourceUpperP0 = 0x7f0a04fb;
    public static final int resourceUpperP1 = 0x7f0a05c0;
    public static final int resourceUpperP2 = 0x7f0a074c;
    public static final int resourceUpperP3 = 0x7f0a093d;
    public static final int resourceUpperP4 = 0x7f0a0a57;
    public static final int resourceUpperP5 = 0x7f0a0b00;

    public static final int resourceUpperQ = 0x7f0a035e;
    public static final int resourceUpperQ0 = 0x7f0a04fc;
    public static final int resourceUpperQ1 = 0x7f0a05c1;
    public static final int resourceUpperQ2 = 0x7f0a074d;
    public static final int resourceUpperQ3 = 0x7f0a093e;
    public static final int resourceUpperQ4 = 0x7f0a0a59;
    public static final int resourceUpperQ5 = 0x7f0a0b01;

    /**
     * R at 0x7f0a03b5 is 87 above Q at 0x7f0a035e. This is the widest step in the bare uppercase
     * column; the next widest is 57, between F and G.
     */
    public static final int resourceUpperR = 0x7f0a03b5;
    public static final int resourceUpperR0 = 0x7f0a04fd;
    public static final int resourceUpperR1 = 0x7f0a05c2;
    public static final int resourceUpperR2 = 0x7f0a07a0;
    public static final int resourceUpperR3 = 0x7f0a093f;
    public static final int resourceUpperR4 = 0x7f0a0a5b;
    public static final int resourceUpperR5 = 0x7f0a0b04;

    public static final int resourceUpperS = 0x7f0a03d7;
    public static final int resourceUpperS0 = 0x7f0a04ff;
    public static final int resourceUpperS1 = 0x7f0a05c3;
    public static final int resourceUpperS2 = 0x7f0a07a6;
    public static final int resourceUpperS3 = 0x7f0a0943;
    public static final int resourceUpperS4 = 0x7f0a0a61;
    public static final int resourceUpperS5 = 0x7f0a0b09;

    public static final int resourceUpperT = 0x7f0a03d9;
    public static final int resourceUpperT0 = 0x7f0a0505;
    public static final int resourceUpperT1 = 0x7f0a05c4;
    public static final int resourceUpperT2 = 0x7f0a07b1;
    public static final int resourceUpperT3 = 0x7f0a0949;
    public static final int resourceUpperT4 = 0x7f0a0a66;
    public static final int resourceUpperT5 = 0x7f0a0b0a;

    public static final int resourceUpperU = 0x7f0a03de;
    public static final int resourceUpperU0 = 0x7f0a050b;
    public static final int resourceUpperU1 = 0x7f0a05c5;
    public static final int resourceUpperU2 = 0x7f0a07b9;
    public static final int resourceUpperU3 = 0x7f0a094f;
    public static final int resourceUpperU4 = 0x7f0a0a67;
    public static final int resourceUpperU5 = 0x7f0a0b0b;

    public static final int resourceUpperV = 0x7f0a03df;
    public static final int resourceUpperV0 = 0x7f0a051d;
    public static final int resourceUpperV1 = 0x7f0a05c8;
    public static final int resourceUpperV2 = 0x7f0a07ba;
    public static final int resourceUpperV3 = 0x7f0a097b;
    public static final int resourceUpperV4 = 0x7f0a0a6a;
    public static final int resourceUpperV5 = 0x7f0a0b0d;

    public static final int resourceUpperW = 0x7f0a03e0;
    public static final int resourceUpperW0 = 0x7f0a0534;
    public static final int resourceUpperW1 = 0x7f0a05cc;
    public static final int resourceUpperW2 = 0x7f0a07bb;
    public static final int resourceUpperW3 = 0x7f0a097d;
    public static final int resourceUpperW4 = 0x7f0a0a6b;
    public static final int resourceUpperW5 = 0x7f0a0b0e;

    public static final int resourceUpperX = 0x7f0a03fa;
    public static final int resourceUpperX0 = 0x7f0a0538;
    public static final int resourceUpperX1 = 0x7f0a05d1;
    public static final int resourceUpperX2 = 0x7f0a07bc;
    public static final int resourceUpperX3 = 0x7f0a097e;
    public static final int resourceUpperX4 = 0x7f0a0a6c;
    public static final int resourceUpperX5 = 0x7f0a0b11;

    public static final int resourceUpperY = 0x7f0a03fb;
    public static final int resourceUpperY0 = 0x7f0a053e;
    public static final int resourceUpperY1 = 0x7f0a0600;
    public static final int resourceUpperY2 = 0x7f0a07bd;
    public static final int resourceUpperY3 = 0x7f0a09c7;
    public static final int resourceUpperY4 = 0x7f0a0a6f;
    public static final int resourceUpperY5 = 0x7f0a0b14;

    /**
     * Z at 0x7f0a0402 is the largest bare uppercase value. Lowercase a0, at 0x7f0a0403, is the
     * very next literal in the class-wide order.
     */
    public static final int resourceUpperZ = 0x7f0a0402;
    public static final int resourceUpperZ0 = 0x7f0a0540;
    public static final int resourceUpperZ1 = 0x7f0a0601;
    public static final int resourceUpperZ2 = 0x7f0a07be;
    public static final int resourceUpperZ3 = 0x7f0a09cb;
    public static final int resourceUpperZ4 = 0x7f0a0a70;
    /**
     * Z5 at 0x7f0a0b15 is the largest uppercase literal. Only the lowercase suffix-6 fields, from
     * 0x7f0a0b17 up, are larger.
     */
    public static final int resourceUpperZ5 = 0x7f0a0b15;


    // lowercase ////////////////////////////////////////////////////////////////////////

    public static final int resourceLowerA = 0x7f0a006f;

    /**
     * Every literal in the class is larger than the one before it when taken in this order: bare
     * lowercase, bare uppercase, then for each suffix 0 to 5 the lowercase column followed by the
     * uppercase one, and last lowercase suffix 6. For example, lowercase z at 0x7f0a0270 is below
     * uppercase A at 0x7f0a0286, and a0 at 0x7f0a0403 is above uppercase Z at 0x7f0a0402. It
     * follows that no two of the 372 literal fields share a value.
     */
    public static final int resourceLowerA0 = 0x7f0a0403;
    /**
     * Because each literal is distinct and a constant, any set of them can appear as case labels
     * in one switch on a view id without a duplicate-label compile error.
     */
    public static final int resourceLowerA1 = 0x7f0a0543;
    public static final int resourceLowerA2 = 0x7f0a0603;
    public static final int resourceLowerA3 = 0x7f0a07bf;
    public static final int resourceLowerA4 = 0x7f0a09d6;
    public static final int resourceLowerA5 = 0x7f0a0a73;
    /**
     * Only lowercase a through h carry a suffix 6. The lowercase section therefore has eight
     * groups of eight fields and eighteen groups of seven, 64 plus 126 for 190 fields.
     */
    public static final int resourceLowerA6 = 0x7f0a0b17;

    /**
     * Each literal starts with 0x7f, below 0x80, so each is a positive int. For example,
     * 0x7f0a0286 for uppercase A is 2131362438 in decimal.
     */
    public static final int resourceLowerB = 0x7f0a0094;

    public static final int resourceLowerB0 = 0x7f0a0420;
    public static final int resourceLowerB1 = 0x7f0a0544;
    public static final int resourceLowerB2 = 0x7f0a0604;
    public static final int resourceLowerB3 = 0x7f0a07c0;
    public static final int resourceLowerB4 = 0x7f0a09d9;
    public static final int resourceLowerB5 = 0x7f0a0a76;
    public static final int resourceLowerB6 = 0x7f0a0b18;

    /**
     * Lowercase d, e and f follow c at 0x7f0a00ba, 0x7f0a00bb and 0x7f0a00bc, three consecutive
     * values in the bare lowercase column.
     */
    public static final int resourceLowerC = 0x7f0a00a5;

    public static final int resourceLowerC0 = 0x7f0a0421;
    public static final int resourceLowerC1 = 0x7f0a0546;
    public static final int resourceLowerC2 = 0x7f0a0620;
    public static final int resourceLowerC3 = 0x7f0a07c5;
    public static final int resourceLowerC4 = 0x7f0a09e1;
    public static final int resourceLowerC5 = 0x7f0a0a77;
    public static final int resourceLowerC6 = 0x7f0a0b19;

    public static final int resourceLowerD = 0x7f0a00ba;

    public static final int resourceLowerD0 = 0x7f0a042f;
    public static final int resourceLowerD1 = 0x7f0a0547;
    public static final int resourceLowerD2 = 0x7f0a0621;
    public static final int resourceLowerD3 = 0x7f0a07c8;
    public static final int resourceLowerD4 = 0x7f0a09ea;
    public static final int resourceLowerD5 = 0x7f0a0a78;
    /**
     * The suffix-6 values for a through h run 0x7f0a0b17 up to 0x7f0a0b1e. The difference is 7, so
     * the eight fields occupy eight consecutive values with no gap.
     */
    public static final int resourceLowerD6 = 0x7f0a0b1a;

    public static final int resourceLowerE = 0x7f0a00bb;

    public static final int resourceLowerE0 = 0x7f0a047a;
    public static final int resourceLowerE1 = 0x7f0a0548;
    public static final int resourceLowerE2 = 0x7f0a062f;
    public static final int resourceLowerE3 = 0x7f0a07c9;
    public static final int resourceLowerE4 = 0x7f0a09eb;
    public static final int resourceLowerE5 = 0x7f0a0a79;
    public static final int resourceLowerE6 = 0x7f0a0b1b;

    public static final int resourceLowerF = 0x7f0a00bc;

    public static final int resourceLowerF0 = 0x7f0a047b;
    public static final int resourceLowerF1 = 0x7f0a0549;
    public static final int resourceLowerF2 = 0x7f0a0662;
    public static final int resourceLowerF3 = 0x7f0a07cb;
    public static final int resourceLowerF4 = 0x7f0a09ec;
    public static final int resourceLowerF5 = 0x7f0a0a82;
    public static final int resourceLowerF6 = 0x7f0a0b1c;

    public static final int resourceLowerG = 0x7f0a00c3;

    public static final int resourceLowerG0 = 0x7f0a047d;
    public static final int resourceLowerG1 = 0x7f0a054a;
    public static final int resourceLowerG2 = 0x7f0a066a;
    public static final int resourceLowerG3 = 0x7f0a07dd;
    public static final int resourceLowerG4 = 0x7f0a09ef;
    public static final int resourceLowerG5 = 0x7f0a0a85;
    public static final int resourceLowerG6 = 0x7f0a0b1d;

    public static final int resourceLowerH = 0x7f0a00d0;

    public static final int resourceLowerH0 = 0x7f0a047e;
    public static final int resourceLowerH1 = 0x7f0a054c;
    public static final int resourceLowerH2 = 0x7f0a066b;
    public static final int resourceLowerH3 = 0x7f0a07f9;
    public static final int resourceLowerH4 = 0x7f0a09f2;
    public static final int resourceLowerH5 = 0x7f0a0a86;
    public static final int resourceLowerH6 = 0x7f0a0b1e;

    /**
     * Lowercase i at 0x7f0a01bd is 237 above h at 0x7f0a00d0. This is the widest step in the bare
     * lowercase column; the next widest, between x and y, is 50.
     */
    public static final int resourceLowerI = 0x7f0a01bd;

    public static final int resourceLowerI0 = 0x7f0a047f;
    public static final int resourceLowerI1 = 0x7f0a054d;
    public static final int resourceLowerI2 = 0x7f0a066c;
    public static final int resourceLowerI3 = 0x7f0a07fa;
    public static final int resourceLowerI4 = 0x7f0a09f5;
    /**
     * The lowercase groups stop at suffix 5 from i onward, as the uppercase ones do. A name such
     * as resourceLowerI6 is therefore not declared, and code referring to it will not compile.
     */
    public static final int resourceLowerI5 = 0x7f0a0a92;

    public static final int resourceLowerJ = 0x7f0a01d3;

    public static final int resourceLowerJ0 = 0x7f0a0480;
    public static final int resourceLowerJ1 = 0x7f0a0552;
    public static final int resourceLowerJ2 = 0x7f0a0675;
    /**
     * Lowercase j3 through p3 run 0x7f0a07fb to 0x7f0a0801, seven consecutive values.
     */
    public static final int resourceLowerJ3 = 0x7f0a07fb;
    public static final int resourceLowerJ4 = 0x7f0a09f8;
    public static final int resourceLowerJ5 = 0x7f0a0a93;

    public static final int resourceLowerK = 0x7f0a01d5;

    public static final int resourceLowerK0 = 0x7f0a0482;
    public static final int resourceLowerK1 = 0x7f0a0555;
    public static final int resourceLowerK2 = 0x7f0a0676;
    public static final int resourceLowerK3 = 0x7f0a07fc;
    public static final int resourceLowerK4 = 0x7f0a0a03;
    public static final int resourceLowerK5 = 0x7f0a0a96;

    public static final int resourceLowerL = 0x7f0a01d6;

    public static final int resourceLowerL0 = 0x7f0a04a3;
    public static final int resourceLowerL1 = 0x7f0a0556;
    public static final int resourceLowerL2 = 0x7f0a0677;
    public static final int resourceLowerL3 = 0x7f0a07fd;
    public static final int resourceLowerL4 = 0x7f0a0a04;
    public static final int resourceLowerL5 = 0x7f0a0a99;

    public static final int resourceLowerM = 0x7f0a01d7;

    public static final int resourceLowerM0 = 0x7f0a04ae;
    public static final int resourceLowerM1 = 0x7f0a055f;
    public static final int resourceLowerM2 = 0x7f0a067f;
    public static final int resourceLowerM3 = 0x7f0a07fe;
    public static final int resourceLowerM4 = 0x7f0a0a0a;
    public static final int resourceLowerM5 = 0x7f0a0a9a;

    public static final int resourceLowerN = 0x7f0a01de;

    public static final int resourceLowerN0 = 0x7f0a04af;
    public static final int resourceLowerN1 = 0x7f0a0560;
    public static final int resourceLowerN2 = 0x7f0a0682;
    public static final int resourceLowerN3 = 0x7f0a07ff;
    public static final int resourceLowerN4 = 0x7f0a0a10;
    public static final int resourceLowerN5 = 0x7f0a0a9b;

    public static final int resourceLowerO = 0x7f0a01e8;

    public static final int resourceLowerO0 = 0x7f0a04b5;
    public static final int resourceLowerO1 = 0x7f0a0561;
    public static final int resourceLowerO2 = 0x7f0a0683;
    public static final int resourceLowerO3 = 0x7f0a0800;
    public static final int resourceLowerO4 = 0x7f0a0a13;
    public static final int resourceLowerO5 = 0x7f0a0a9c;

    public static final int resourceLowerP = 0x7f0a01fa;

    public static final int resourceLowerP0 = 0x7f0a04bb;
    public static final int resourceLowerP1 = 0x7f0a0563;
    public static final int resourceLowerP2 = 0x7f0a06a3;
    public static final int resourceLowerP3 = 0x7f0a0801;
    public static final int resourceLowerP4 = 0x7f0a0a17;
    public static final int resourceLowerP5 = 0x7f0a0a9d;

    public static final int resourceLowerQ = 0x7f0a0201;

    public static final int resourceLowerQ0 = 0x7f0a04bc;
    public static final int resourceLowerQ1 = 0x7f0a057b;
    public static final int resourceLowerQ2 = 0x7f0a06b6;
    /**
     * Q3 at 0x7f0a0867 is 102 above p3 at 0x7f0a0801, the widest step in the lowercase suffix-3
     * column.
     */
    public static final int resourceLowerQ3 = 0x7f0a0867;
    public static final int resourceLowerQ4 = 0x7f0a0a18;
    public static final int resourceLowerQ5 = 0x7f0a0a9f;

    public static final int resourceLowerR = 0x7f0a0216;

    public static final int resourceLowerR0 = 0x7f0a04be;
    public static final int resourceLowerR1 = 0x7f0a057c;
    public static final int resourceLowerR2 = 0x7f0a06bb;
    public static final int resourceLowerR3 = 0x7f0a0868;
    public static final int resourceLowerR4 = 0x7f0a0a19;
    public static final int resourceLowerR5 = 0x7f0a0aa0;

    public static final int resourceLowerS = 0x7f0a0217;

    public static final int resourceLowerS0 = 0x7f0a04c2;
    public static final int resourceLowerS1 = 0x7f0a057d;
    public static final int resourceLowerS2 = 0x7f0a06ca;
    public static final int resourceLowerS3 = 0x7f0a0869;
    public static final int resourceLowerS4 = 0x7f0a0a1c;
    public static final int resourceLowerS5 = 0x7f0a0aab;

    public static final int resourceLowerT = 0x7f0a0218;

    public static final int resourceLowerT0 = 0x7f0a04c3;
    public static final int resourceLowerT1 = 0x7f0a057e;
    public static final int resourceLowerT2 = 0x7f0a06cb;
    public static final int resourceLowerT3 = 0x7f0a0896;
    public static final int resourceLowerT4 = 0x7f0a0a1d;
    public static final int resourceLowerT5 = 0x7f0a0ab1;

    public static final int resourceLowerU = 0x7f0a0219;

    public static final int resourceLowerU0 = 0x7f0a04c5;
    public static final int resourceLowerU1 = 0x7f0a057f;
    public static final int resourceLowerU2 = 0x7f0a06cc;
    public static final int resourceLowerU3 = 0x7f0a0897;
    public static final int resourceLowerU4 = 0x7f0a0a1e;
    public static final int resourceLowerU5 = 0x7f0a0ab2;

    public static final int resourceLowerV = 0x7f0a0225;

    public static final int resourceLowerV0 = 0x7f0a04c8;
    public static final int resourceLowerV1 = 0x7f0a0580;
    public static final int resourceLowerV2 = 0x7f0a06cd;
    public static final int resourceLowerV3 = 0x7f0a0898;
    public static final int resourceLowerV4 = 0x7f0a0a24;
    public static final int resourceLowerV5 = 0x7f0a0abc;

    public static final int resourceLowerW = 0x7f0a022d;

    public static final int resourceLowerW0 = 0x7f0a04c9;
    public static final int resourceLowerW1 = 0x7f0a0582;
    public static final int resourceLowerW2 = 0x7f0a06f2;
    public static final int resourceLowerW3 = 0x7f0a0899;
    public static final int resourceLowerW4 = 0x7f0a0a26;
    public static final int resourceLowerW5 = 0x7f0a0abd;

    public static final int resourceLowerX = 0x7f0a0230;

    public static final int resourceLowerX0 = 0x7f0a04cf;
    public static final int resourceLowerX1 = 0x7f0a0583;
    public static final int resourceLowerX2 = 0x7f0a0703;
    public static final int resourceLowerX3 = 0x7f0a089a;
    public static final int resourceLowerX4 = 0x7f0a0a2c;
    public static final int resourceLowerX5 = 0x7f0a0abf;

    public static final int resourceLowerY = 0x7f0a0262;

    public static final int resourceLowerY0 = 0x7f0a04d3;
    public static final int resourceLowerY1 = 0x7f0a0584;
    public static final int resourceLowerY2 = 0x7f0a0705;
    public static final int resourceLowerY3 = 0x7f0a08af;
    public static final int resourceLowerY4 = 0x7f0a0a2f;
    /**
     * The suffix-5 column rises to z5 at 0x7f0a0acd, one below uppercase A5 at 0x7f0a0ace. This
     * keeps the lowercase-then-uppercase order at this column boundary.
     */
    public static final int resourceLowerY5 = 0x7f0a0acb;

    public static final int resourceLowerZ = 0x7f0a0270;

    public static final int resourceLowerZ0 = 0x7f0a04d4;
    public static final int resourceLowerZ1 = 0x7f0a0585;
    public static final int resourceLowerZ2 = 0x7f0a0706;
    public static final int resourceLowerZ3 = 0x7f0a08c4;
    public static final int resourceLowerZ4 = 0x7f0a0a34;
    /**
     * Z4 at 0x7f0a0a34 is below uppercase A4 at 0x7f0a0a38, so the lowercase suffix-4 column ends
     * before the uppercase one starts.
     */
    public static final int resourceLowerZ5 = 0x7f0a0acd;

    // Views of the media editor's tool panel.
    public static final int closeButton = R.id.media_pick_edit_close;
    /**
     * This value, like the field above it, is taken from R.id when this class is compiled, not
     * written as a literal. Whether it can serve as a switch case label depends on how R.id
     * declares the field.
     */
    public static final int toolContainer = R.id.media_pick_edit_tools;
    /**
     * The three R.id-based fields are outside the ordering the literal fields keep. Comparing one
     * of them with a literal needs its built value, because the source shows no number for it.
     */
    public static final int closeArea = R.id.media_pick_edit_close_area;
}
