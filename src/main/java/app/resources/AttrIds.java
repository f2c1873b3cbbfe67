/*
 * Defines 228 int scalars and 34 int arrays, all set once by the static block at the bottom of the
 * file. Nothing else in the class computes or changes them. The first read of any field from
 * another class runs the whole block, so every scalar is assigned and every array is allocated
 * together. The scalars hold small values. Each array holds an ascending list of larger values,
 * which lie either below 0x7f000000 or start with 0x7f04. Values repeat among the scalars and
 * across arrays, so a value does not pick out a single field.
 */
package app.resources;

/**
 * Every member is static and there is no instance state, so an instance would carry nothing. With
 * no constructor declared, Java still supplies an implicit public no-argument one.
 */
public final class AttrIds {
    /**
     * Each ATTR field is a blank final: it has no initializer, so the compiler demands exactly one
     * assignment to it in the static block and rejects a missing or doubled one. The value is set
     * in a block rather than in the declaration, so the field is not a compile-time constant.
     * Other classes read it at run time instead of copying the number into their own code.
     */
    public static final int ATTR_1;  
    public static final int ATTR_2;  
    public static final int ATTR_3;  
    public static final int ATTR_4;  
    public static final int ATTR_5;  
    public static final int ATTR_6;  
    public static final int ATTR_7;  
    public static final int ATTR_8;  
    public static final int ATTR_9; 
    public static final int ATTR_10;  
    public static final int ATTR_11;  
    public static final int ATTR_12;  
    public static final int ATTR_13;  
    public static final int ATTR_14;  
    public static final int ATTR_15;  
    public static final int ATTR_16;  
    public static final int ATTR_17;  
    public static final int ATTR_18;  
    public static final int ATTR_19;  
    public static final int ATTR_20;  
    public static final int ATTR_21;  
    public static final int ATTR_22;  
    public static final int ATTR_23;  
    public static final int ATTR_24;  
    public static final int ATTR_25;  
    public static final int ATTR_26;  
    public static final int ATTR_27;  
    public static final int ATTR_28;  
    public static final int ATTR_29;  
    public static final int ATTR_30;  
    public static final int ATTR_31;  
    public static final int ATTR_32;  
    public static final int ATTR_33;  
    public static final int ATTR_34;  
    public static final int ATTR_35;  
    public static final int ATTR_36;  
    public static final int ATTR_37;  
    public static final int ATTR_38;  
    public static final int ATTR_39;  
    public static final int ATTR_40;  
    public static final int ATTR_41;  
    public static final int ATTR_42;  
    public static final int ATTR_43;  
    public static final int ATTR_44;  
    public static final int ATTR_45;  
    public static final int ATTR_46;  
    public static final int ATTR_47;  
    public static final int ATTR_48;  
    public static final int ATTR_49;  
    public static final int ATTR_50;  
    public static final int ATTR_51;  
    public static final int ATTR_52;  
    public static final int ATTR_53;  
    public static final int ATTR_54;  
    public static final int ATTR_55;  
    public static final int ATTR_56;  
    public static final int ATTR_57;  
    public static final int ATTR_58;  
    public static final int ATTR_59;  
    public static final int ATTR_60;  
    public static final int ATTR_61;  
    public static final int ATTR_62;  
    public static final int ATTR_63;  
    public static final int ATTR_64;  
    public static final int ATTR_65;  
    public static final int ATTR_66;  
    public static final int ATTR_67;  
    public static final int ATTR_68;  
    public static final int ATTR_69;  
    public static final int ATTR_70;  
    public static final int ATTR_71;  
    public static final int ATTR_72;  
    public static final int ATTR_73;  
    public static final int ATTR_74;  
    public static final int ATTR_75;  
    public static final int ATTR_76;  
    public static final int ATTR_77;  
    public static final int ATTR_78;  
    public static final int ATTR_79;  
    public static final int ATTR_80;  
    public static final int ATTR_81;  
    public static final int ATTR_82;  
    public static final int ATTR_83;  
    public static final int ATTR_84;  
    public static final int ATTR_85;  
    public static final int ATTR_86;  
    public static final int ATTR_87;  
    public static final int ATTR_88;  
    public static final int ATTR_89;  
    public static final int ATTR_90;  
    public static final int ATTR_91;  
    public static final int ATTR_92;  
    public static final int ATTR_93;  
    public static final int ATTR_94;  
    public static final int ATTR_95;  
    public static final int ATTR_96;  
    public static final int ATTR_97;  
    public static final int ATTR_98;  
    public static final int ATTR_99;  
    public static final int ATTR_100;  
    public static final int ATTR_101;  
    public static final int ATTR_102;  
    public static final int ATTR_103;  
    public static final int ATTR_104;  
    public static final int ATTR_105;  
    public static final int ATTR_106;  
    public static final int ATTR_107;  
    public static final int ATTR_108;  
    public static final int ATTR_109;  
    public static final int ATTR_110;  
    public static final int ATTR_111;  
    public static final int ATTR_112;  
    public static final int ATTR_113;  
    public static final int ATTR_114;  
    public static final int ATTR_115;  
    public static final int ATTR_116;  
    public static final int ATTR_117;  
    public static final int ATTR_118;  
    public static final int ATTR_119;  
    public static final int ATTR_120;  
    public static final int ATTR_121;  
    public static final int ATTR_122;  
    public static final int ATTR_123;  
    public static final int ATTR_124;  
    public static final int ATTR_125;  
    public static final int ATTR_126;  
    public static final int ATTR_127;  
    public static final int ATTR_128;  
    public static final int ATTR_129;  
    public static final int ATTR_130;  
    public static final int ATTR_131;  
    public static final int ATTR_132;  
    public static final int ATTR_133;  
    public static final int ATTR_134;  
    public static final int ATTR_135;  
    public static final int ATTR_136;  
    public static final int ATTR_137;  
    public static final int ATTR_138;  
    public static final int ATTR_139;  
    public static final int ATTR_140;  
    public static final int ATTR_141;  
    public static final int ATTR_142;  
    public static final int ATTR_143;  
    public static final int ATTR_144;  
    public static final int ATTR_145;  
    public static final int ATTR_146;  
    public static final int ATTR_147;  
    public static final int ATTR_148;  
    public static final int ATTR_149;  
    public static final int ATTR_150;  
    public static final int ATTR_151;  
    public static final int ATTR_152;  
    public static final int ATTR_153;  
    public static final int ATTR_154;  
    public static final int ATTR_155;  
    public static final int ATTR_156;  
    public static final int ATTR_157;  
    public static final int ATTR_158;  
    public static final int ATTR_159;  
    public static final int ATTR_160;  
    public static final int ATTR_161;  
    public static final int ATTR_162;  
    public static final int ATTR_163;  
    public static final int ATTR_164;  
    public static final int ATTR_165;  
    public static final int ATTR_166;  
    public static final int ATTR_167;  
    public static final int ATTR_168;  
    public static final int ATTR_169;  
    public static final int ATTR_170;  
    public static final int ATTR_171;  
    public static final int ATTR_172;  
    public static final int ATTR_173;  
    public static final int ATTR_174;  
    public static final int ATTR_175;  
    public static final int ATTR_176;  
    public static final int ATTR_177;  
    public static final int ATTR_178;  
    public static final int ATTR_179;  
    public static final int ATTR_180;  
    public static final int ATTR_181;  
    public static final int ATTR_182;  
    public static final int ATTR_183;  
    public static final int ATTR_184;  
    public static final int ATTR_185;  
    public static final int ATTR_186;  
    public static final int ATTR_187;  
    public static final int ATTR_188;  
    public static final int ATTR_189;  
    public static final int ATTR_190;  
    public static final int ATTR_191;  
    public static final int ATTR_192;  
    public static final int ATTR_193;  
    public static final int ATTR_194;  
    public static final int ATTR_195;  
    public static final int ATTR_196;  
    public static final int ATTR_197;  
    public static final int ATTR_198;  
    public static final int ATTR_199;  
    public static final int ATTR_200;  
    public static final int ATTR_201;  
    public static final int ATTR_202;  
    public static final int ATTR_203;  
    public static final int ATTR_204;  
    public static final int ATTR_205;  
    public static final int ATTR_206;  
    public static final int ATTR_207;  
    public static final int ATTR_208;  
    public static final int ATTR_209;  
    public static final int ATTR_210;  
    public static final int ATTR_211;  
    public static final int ATTR_212;  
    public static final int ATTR_213;  
    public static final int ATTR_214;  
    public static final int ATTR_215;  
    public static final int ATTR_216;  
    public static final int ATTR_217;  
    public static final int ATTR_218;  
    public static final int ATTR_219;  
    public static final int ATTR_220;  
    public static final int ATTR_221;  
    public static final int ATTR_222;  
    public static final int ATTR_223;  
    public static final int ATTR_224;  
    public static final int ATTR_225;  
    public static final int ATTR_226;  
    public static final int ATTR_227;  
    public static final int ATTR_228;  
    /**
     * The STYLEABLE fields use the C-style form int NAME[], which declares the same int[] type as
     * int[] NAME. The final modifier fixes only which array the field refers to. Any code holding
     * the reference can still write its elements, and every other reader sees such a write, since
     * all of them share this one array.
     */
    public static final int STYLEABLE_1[];
    public static final int STYLEABLE_2[];
    public static final int STYLEABLE_3[];
    public static final int STYLEABLE_4[];
    public static final int STYLEABLE_5[];
    public static final int STYLEABLE_6[];
    public static final int STYLEABLE_7[];
    public static final int STYLEABLE_8[];
    public static final int STYLEABLE_9[];
    public static final int STYLEABLE_10[];
    public static final int STYLEABLE_11[];
    public static final int STYLEABLE_12[];
    public static final int STYLEABLE_13[];
    public static final int STYLEABLE_14[];
    public static final int STYLEABLE_15[];
    public static final int STYLEABLE_16[];
    public static final int STYLEABLE_17[];
    public static final int STYLEABLE_18[];
    public static final int STYLEABLE_19[];
    public static final int STYLEABLE_20[];
    public static final int STYLEABLE_21[];
    public static final int STYLEABLE_22[];
    public static final int STYLEABLE_23[];
    public static final int STYLEABLE_24[];
    public static final int STYLEABLE_25[];
    public static final int STYLEABLE_26[];
    public static final int STYLEABLE_27[];
    public static final int STYLEABLE_28[];
    public static final int STYLEABLE_29[];
    public static final int STYLEABLE_30[];
    public static final int STYLEABLE_31[];
    public static final int STYLEABLE_32[];
    public static final int STYLEABLE_33[];
    public static final int STYLEABLE_34[];

    static {
		// The scalar values range from 0x0 to 0x7e (0 to 126) and repeat freely; for example, 0x0
		// is assigned to ATTR_5, ATTR_8, ATTR_14 and many more. The order of the assignments in
		// this block has no effect on the results, since no line reads another field.
		ATTR_1 = 0x19;
		ATTR_2 = 0x1;
		ATTR_3 = 0x6;
		ATTR_4 = 0xf;
		ATTR_5 = 0x0;
		ATTR_6 = 0x3;
		ATTR_7 = 0x12;
		ATTR_8 = 0x0;
		ATTR_9 = 0x9;
		ATTR_10 = 0x7;
		ATTR_11 = 0x17;
		ATTR_12 = 0x9;
		ATTR_13 = 0xa;
		ATTR_14 = 0x0;
		ATTR_15 = 0x14;
		ATTR_16 = 0x9;
		ATTR_17 = 0x1;
		ATTR_18 = 0xc;
		ATTR_19 = 0x3;
		ATTR_20 = 0xc;
		ATTR_21 = 0x4;
		ATTR_22 = 0x3;
		ATTR_23 = 0xb;
		ATTR_24 = 0xd;
		ATTR_25 = 0xf;
		ATTR_26 = 0x2;
		ATTR_27 = 0x0;
		ATTR_28 = 0x6;
		ATTR_29 = 0xf;
		ATTR_30 = 0x3;
		ATTR_31 = 0x8;
		ATTR_32 = 0x7;
		ATTR_33 = 0x15;
		ATTR_34 = 0x5;
		ATTR_35 = 0x2;
		ATTR_36 = 0x1;
		// Most scalars lie between 0x0 and 0x1d (29). ATTR_37's 0x79 (121) belongs to a second
		// band from 0x74 to 0x7e, where each of those eleven values is assigned to exactly one
		// field.
		ATTR_37 = 0x79;
		ATTR_38 = 0xd;
		ATTR_39 = 0x1;
		ATTR_40 = 0xe;
		ATTR_41 = 0x78;
		ATTR_42 = 0x16;
		ATTR_43 = 0x14;
		ATTR_44 = 0x7;
		ATTR_45 = 0xc;
		ATTR_46 = 0x6;
		ATTR_47 = 0x1d;
		ATTR_48 = 0x4;
		ATTR_49 = 0x6;
		ATTR_50 = 0x14;
		ATTR_51 = 0x2;
		ATTR_52 = 0x2;
		ATTR_53 = 0x7b;
		ATTR_54 = 0x0;
		ATTR_55 = 0x1c;
		ATTR_56 = 0x2;
		ATTR_57 = 0xf;
		ATTR_58 = 0x4;
		ATTR_59 = 0x13;
		ATTR_60 = 0x2;
		ATTR_61 = 0x1;
		ATTR_62 = 0x5;
		ATTR_63 = 0x1;
		ATTR_64 = 0xe;
		ATTR_65 = 0x5;
		ATTR_66 = 0x12;
		ATTR_67 = 0x10;
		ATTR_68 = 0x1;
		ATTR_69 = 0x8;
		ATTR_70 = 0x2;
		ATTR_71 = 0x11;
		ATTR_72 = 0x15;
		ATTR_73 = 0x2;
		// 0x7e (126) is the largest scalar. Of the arrays below, only STYLEABLE_13, with 127
		// entries, has a position 126. Indexing any other array with this value throws
		// ArrayIndexOutOfBoundsException.
		ATTR_74 = 0x7e;
		ATTR_75 = 0x8;
		ATTR_76 = 0x4;
		ATTR_77 = 0x2;
		ATTR_78 = 0x5;
		ATTR_79 = 0x19;
		ATTR_80 = 0x1;
		ATTR_81 = 0x1b;
		ATTR_82 = 0xc;
		ATTR_83 = 0x1a;
		ATTR_84 = 0x2;
		ATTR_85 = 0x11;
		ATTR_86 = 0x2;
		ATTR_87 = 0xd;
		ATTR_88 = 0x12;
		ATTR_89 = 0x3;
		ATTR_90 = 0x17;
		ATTR_91 = 0x1;
		ATTR_92 = 0x7;
		ATTR_93 = 0x16;
		ATTR_94 = 0x4;
		ATTR_95 = 0x3;
		ATTR_96 = 0x1;
		ATTR_97 = 0x74;
		ATTR_98 = 0x13;
		ATTR_99 = 0x1;
		ATTR_100 = 0x5;
		ATTR_101 = 0x0;
		ATTR_102 = 0x0;
		ATTR_103 = 0x0;
		ATTR_104 = 0x0;
		ATTR_105 = 0xc;
		ATTR_106 = 0x0;
		ATTR_107 = 0xa;
		ATTR_108 = 0xe;
		ATTR_109 = 0x0;
		ATTR_110 = 0x2;
		ATTR_111 = 0x13;
		ATTR_112 = 0x0;
		ATTR_113 = 0x2;
		ATTR_114 = 0x4;
		ATTR_115 = 0x18;
		ATTR_116 = 0x0;
		ATTR_117 = 0x5;
		ATTR_118 = 0x1;
		ATTR_119 = 0x10;
		ATTR_120 = 0xf;
		ATTR_121 = 0x76;
		ATTR_122 = 0x4;
		ATTR_123 = 0x1;
		ATTR_124 = 0x7;
		ATTR_125 = 0x3;
		ATTR_126 = 0x2;
		ATTR_127 = 0x4;
		ATTR_128 = 0x7c;
		ATTR_129 = 0x0;
		ATTR_130 = 0x3;
		ATTR_131 = 0x6;
		ATTR_132 = 0x6;
		ATTR_133 = 0x7a;
		ATTR_134 = 0x77;
		ATTR_135 = 0x1a;
		ATTR_136 = 0x15;
		ATTR_137 = 0x3;
		ATTR_138 = 0x0;
		ATTR_139 = 0x7;
		ATTR_140 = 0x7d;
		ATTR_141 = 0x3;
		// 0x56 (86) is the only scalar that falls between the two bands, above 0x1d and below
		// 0x74.
		ATTR_142 = 0x56;
		ATTR_143 = 0x0;
		ATTR_144 = 0x6;
		ATTR_145 = 0x3;
		ATTR_146 = 0x8;
		ATTR_147 = 0x2;
		ATTR_148 = 0xd;
		ATTR_149 = 0x1;
		ATTR_150 = 0x16;
		ATTR_151 = 0x7;
		ATTR_152 = 0xe;
		ATTR_153 = 0x4;
		ATTR_154 = 0x1;
		ATTR_155 = 0xb;
		ATTR_156 = 0xe;
		ATTR_157 = 0x2;
		ATTR_158 = 0x0;
		ATTR_159 = 0x1;
		ATTR_160 = 0xb;
		ATTR_161 = 0x0;
		ATTR_162 = 0x1;
		ATTR_163 = 0x1;
		ATTR_164 = 0xa;
		ATTR_165 = 0xb;
		ATTR_166 = 0x4;
		ATTR_167 = 0x1;
		ATTR_168 = 0x7;
		ATTR_169 = 0xd;
		ATTR_170 = 0x4;
		ATTR_171 = 0xb;
		ATTR_172 = 0x5;
		ATTR_173 = 0x18;
		ATTR_174 = 0x1b;
		ATTR_175 = 0x14;
		ATTR_176 = 0x0;
		ATTR_177 = 0x0;
		ATTR_178 = 0x9;
		ATTR_179 = 0x13;
		ATTR_180 = 0x1;
		ATTR_181 = 0x1c;
		ATTR_182 = 0x11;
		ATTR_183 = 0x4;
		ATTR_184 = 0xd;
		ATTR_185 = 0x5;
		ATTR_186 = 0x0;
		ATTR_187 = 0x0;
		ATTR_188 = 0xa;
		ATTR_189 = 0x5;
		ATTR_190 = 0x75;
		ATTR_191 = 0x12;
		ATTR_192 = 0x1;
		ATTR_193 = 0x2;
		ATTR_194 = 0x2;
		ATTR_195 = 0x2;
		ATTR_196 = 0xc;
		ATTR_197 = 0x0;
		ATTR_198 = 0x3;
		ATTR_199 = 0x8;
		ATTR_200 = 0x6;
		ATTR_201 = 0x3;
		ATTR_202 = 0x0;
		ATTR_203 = 0x5;
		ATTR_204 = 0x1;
		ATTR_205 = 0x5;
		ATTR_206 = 0xa;
		ATTR_207 = 0x6;
		ATTR_208 = 0xb;
		ATTR_209 = 0x10;
		ATTR_210 = 0xc;
		ATTR_211 = 0x7;
		ATTR_212 = 0x8;
		ATTR_213 = 0x0;
		ATTR_214 = 0x1;
		ATTR_215 = 0xd;
		ATTR_216 = 0x5;
		ATTR_217 = 0x3;
		ATTR_218 = 0x9;
		ATTR_219 = 0x1a;
		ATTR_220 = 0x0;
		ATTR_221 = 0x11;
		ATTR_222 = 0x3;
		ATTR_223 = 0x3;
		ATTR_224 = 0xa;
		ATTR_225 = 0x2;
		ATTR_226 = 0x2;
		ATTR_227 = 0x3;
		ATTR_228 = 0xa;
		// STYLEABLE_1 has 29 entries (three rows of eight plus five), so its valid positions run
		// from 0 to 28 (0x1c). Every array in this block lists its entries in strictly ascending
		// order, with no repeats inside one array. Inserting or removing an entry moves every
		// later entry to a new position, which changes what any fixed int position refers to.
		STYLEABLE_1 = (new int[] {
		    0x7f04004d, 0x7f040054, 0x7f040055, 0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f040151, 
		    0x7f040152, 0x7f040189, 0x7f0401b4, 0x7f0401b5, 0x7f0401e3, 0x7f040282, 0x7f04028a, 0x7f040292, 
		    0x7f040293, 0x7f040298, 0x7f0402a7, 0x7f0402d5, 0x7f040369, 0x7f040411, 0x7f040457, 0x7f040464, 
		    0x7f040465, 0x7f040588, 0x7f04058c, 0x7f040630, 0x7f04063e
		});
		// This one-element array's only entry, 0x10100b3, is also the first entry of STYLEABLE_19,
		// so the same value appears in both lists.
		STYLEABLE_2 = (new int[] {
		    0x10100b3
		});
		STYLEABLE_3 = (new int[] {
		    0x101013f
		});
		// STYLEABLE_4 is empty: its length is 0, a loop over it runs no times, and reading any
		// position throws ArrayIndexOutOfBoundsException. Each new int[0] creates its own object,
		// so STYLEABLE_4 and STYLEABLE_8 have equal content but are different references under ==.
		STYLEABLE_4 = new int[0];
		STYLEABLE_5 = (new int[] {
		    0x7f04004d, 0x7f040054, 0x7f040108, 0x7f040282, 0x7f04058c, 0x7f04063e
		});
		STYLEABLE_6 = (new int[] {
		    0x7f040203, 0x7f0402c5
		});
		// In arrays that mix both ranges, the ascending order puts every value below 0x7f000000
		// ahead of the 0x7f04 values. Here that means 0x10100f2 first, followed by seven 0x7f04
		// entries.
		STYLEABLE_7 = (new int[] {
		    0x10100f2, 0x7f04009c, 0x7f04009f, 0x7f040353, 0x7f040354, 0x7f0403fe, 0x7f0404f4, 0x7f040501
		});
		// This is the second empty array; the same rules as for STYLEABLE_4 apply.
		STYLEABLE_8 = new int[0];
		STYLEABLE_9 = (new int[] {
		    0x1010119, 0x7f040517, 0x7f04062c, 0x7f04062d
		});
		STYLEABLE_10 = (new int[] {
		    0x1010142, 0x7f04061d, 0x7f04061e, 0x7f04061f
		});
		STYLEABLE_11 = (new int[] {
		    0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392, 0x1010393
		});
		// STYLEABLE_12 holds 22 entries. Its last four values (0x7f040259, 0x7f040262, 0x7f0405c5,
		// 0x7f0405f6) are also the last four of STYLEABLE_30. Its first value, 0x1010034, also
		// starts STYLEABLE_11 and STYLEABLE_27.
		STYLEABLE_12 = (new int[] {
		    0x1010034, 0x7f040047, 0x7f040048, 0x7f040049, 0x7f04004a, 0x7f04004b, 0x7f0401c1, 0x7f0401c2, 
		    0x7f0401c3, 0x7f0401c4, 0x7f0401c6, 0x7f0401c7, 0x7f0401c8, 0x7f0401c9, 0x7f0401ea, 0x7f040234, 
		    0x7f040259, 0x7f040262, 0x7f0402f2, 0x7f04033d, 0x7f0405c5, 0x7f0405f6
		});
		// STYLEABLE_13 is the longest array, with 127 entries (fifteen rows of eight plus seven).
		// Its positions therefore run from 0 to 126 (0x7e), which matches the largest scalar
		// above. Only its first two entries lie below 0x7f000000.
		STYLEABLE_13 = (new int[] {
		    0x1010057, 0x10100ae, 0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009, 
		    0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d, 0x7f04000e, 0x7f04000f, 0x7f040010, 0x7f040012, 
		    0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 
		    0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040021, 0x7f040022, 
		    0x7f040023, 0x7f040024, 0x7f040029, 0x7f04002c, 0x7f04002d, 0x7f04002e, 0x7f04002f, 0x7f040045, 
		    0x7f04007c, 0x7f040094, 0x7f040095, 0x7f040096, 0x7f040097, 0x7f040098, 0x7f0400a1, 0x7f0400a2, 
		    0x7f0400c5, 0x7f0400d0, 0x7f040115, 0x7f040116, 0x7f040117, 0x7f040119, 0x7f04011a, 0x7f04011b, 
		    0x7f04011c, 0x7f04012f, 0x7f040131, 0x7f04013c, 0x7f04015d, 0x7f0401b0, 0x7f0401b1, 0x7f0401b2, 
		    0x7f0401b7, 0x7f0401bc, 0x7f0401cd, 0x7f0401ce, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f040292, 
		    0x7f0402a3, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352, 0x7f040355, 0x7f040356, 0x7f040357, 
		    0x7f040358, 0x7f040359, 0x7f04035a, 0x7f04035b, 0x7f04035c, 0x7f04035d, 0x7f04043d, 0x7f04043e, 
		    0x7f04043f, 0x7f040456, 0x7f040458, 0x7f040479, 0x7f04047d, 0x7f04047e, 0x7f04047f, 0x7f0404ba, 
		    0x7f0404be, 0x7f0404d0, 0x7f0404d1, 0x7f040512, 0x7f040513, 0x7f040594, 0x7f0405dc, 0x7f0405de, 
		    0x7f0405df, 0x7f0405e0, 0x7f0405e2, 0x7f0405e3, 0x7f0405e4, 0x7f0405e5, 0x7f0405eb, 0x7f0405ec, 
		    0x7f040670, 0x7f040671, 0x7f040673, 0x7f040674, 0x7f0406b4, 0x7f0406c9, 0x7f0406ca, 0x7f0406cb, 
		    0x7f0406cc, 0x7f0406cd, 0x7f0406ce, 0x7f0406cf, 0x7f0406d0, 0x7f0406d1, 0x7f0406d2
		});
		// This single entry, 0x7f040030, appears in no other array here.
		STYLEABLE_14 = (new int[] {
		    0x7f040030
		});
		STYLEABLE_15 = (new int[] {
		    0x1010108, 0x7f0400c2, 0x7f0400c3, 0x7f0400c4
		});
		STYLEABLE_16 = (new int[] {
		    0x1010107, 0x7f040099, 0x7f0400a3, 0x7f0400a4
		});
		// STYLEABLE_17 holds eight entries, all starting with 0x7f04, so positions 0 to 7 are
		// valid.
		STYLEABLE_17 = (new int[] {
		    0x7f04003f, 0x7f040040, 0x7f04005e, 0x7f040114, 0x7f0401c5, 0x7f04026d, 0x7f040511, 0x7f04060d
		});
		// STYLEABLE_18 holds nine entries: five below 0x7f000000, then four starting with 0x7f04.
		STYLEABLE_18 = (new int[] {
		    0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f0401b5, 0x7f0401ba, 0x7f0403b0, 
		    0x7f0404f0
		});
		STYLEABLE_19 = (new int[] {
		    0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
		});
		STYLEABLE_20 = (new int[] {
		    0x10102ac, 0x10102ad
		});
		STYLEABLE_21 = (new int[] {
		    0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0
		});
		// STYLEABLE_22 holds 23 entries: thirteen values below 0x7f000000, followed by ten
		// starting with 0x7f04.
		STYLEABLE_22 = (new int[] {
		    0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 
		    0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f040011, 0x7f040025, 0x7f040027, 
		    0x7f040032, 0x7f04014c, 0x7f04029e, 0x7f04029f, 0x7f040418, 0x7f0404ee, 0x7f040676
		});
		STYLEABLE_23 = (new int[] {
		    0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f04045c, 
		    0x7f040582
		});
		STYLEABLE_24 = (new int[] {
		    0x1010176, 0x10102c9, 0x7f040426
		});
		STYLEABLE_25 = (new int[] {
		    0x7f04056c
		});
		STYLEABLE_26 = (new int[] {
		    0x7f040428, 0x7f04042e
		});
		// STYLEABLE_27 holds 27 entries, seven below 0x7f000000 and twenty starting with 0x7f04,
		// so positions 0 to 26 are valid.
		STYLEABLE_27 = (new int[] {
		    0x1010034, 0x10100da, 0x101011f, 0x101014f, 0x1010150, 0x1010220, 0x1010264, 0x7f040034, 
		    0x7f040035, 0x7f040046, 0x7f040101, 0x7f04013f, 0x7f0401a6, 0x7f040270, 0x7f040280, 0x7f040289, 
		    0x7f0402a0, 0x7f0402f4, 0x7f040470, 0x7f040471, 0x7f0404b7, 0x7f0404b8, 0x7f0404b9, 0x7f040587, 
		    0x7f040590, 0x7f0406ac, 0x7f0406b6
		});
		STYLEABLE_28 = (new int[] {
		    0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f040457
		});
		// STYLEABLE_29 holds 14 entries, so positions 0x0 to 0xd are valid. Its third value,
		// 0x1010142, is also the first entry of STYLEABLE_10.
		STYLEABLE_29 = (new int[] {
		    0x1010124, 0x1010125, 0x1010142, 0x7f0404f3, 0x7f040514, 0x7f040592, 0x7f040593, 0x7f040595, 
		    0x7f040616, 0x7f040617, 0x7f040618, 0x7f040687, 0x7f040691, 0x7f040692
		});
		// STYLEABLE_30 holds 16 entries, twelve below 0x7f000000 and four starting with 0x7f04.
		STYLEABLE_30 = (new int[] {
		    0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 
		    0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f040259, 0x7f040262, 0x7f0405c5, 0x7f0405f6
		});
		// STYLEABLE_31 holds 30 entries, so 0x1d (29) is its last valid position. Its run
		// 0x7f04014d to 0x7f040152 also appears in STYLEABLE_1, as do its values 0x7f040369,
		// 0x7f040457, 0x7f040588 and 0x7f040630.
		STYLEABLE_31 = (new int[] {
		    0x10100af, 0x1010140, 0x7f04009a, 0x7f040109, 0x7f04010a, 0x7f04014d, 0x7f04014e, 0x7f04014f, 
		    0x7f040150, 0x7f040151, 0x7f040152, 0x7f040369, 0x7f04036b, 0x7f0403a3, 0x7f0403b1, 0x7f04040e, 
		    0x7f04040f, 0x7f040457, 0x7f040588, 0x7f04058a, 0x7f04058b, 0x7f040630, 0x7f040634, 0x7f040635, 
		    0x7f040636, 0x7f040637, 0x7f040638, 0x7f040639, 0x7f04063b, 0x7f04063c
		});
		STYLEABLE_32 = (new int[] {
		    0x1010000, 0x10100da, 0x7f04042a, 0x7f04042d, 0x7f04060b
		});
		STYLEABLE_33 = (new int[] {
		    0x10100d4, 0x7f040056, 0x7f040057
		});
		// This is the last assignment in the block; once it runs, all 262 fields (228 scalars and
		// 34 arrays) are set. The JVM runs this block once per class loader before any field is
		// read. Every thread that reads a field afterwards sees the assigned values.
		STYLEABLE_34 = (new int[] {
		    0x10100d0, 0x10100f2, 0x10100f3
		});
	}
}
