/*
 * Lists the ISO 4217 currencies as enum constants, each carrying its numeric code and minor-unit
 * digits, and marks the withdrawn ones inactive. The Currency properties follow from the constant
 * itself: the alpha code is the constant's name and unknown is always false. toString prints the
 * alpha code, or with the verbose flag also the numeric code and digit count.
 */
package io.renbeza.client.domain

/**
 * The ISO 4217 currencies, each with its alpha code (the constant's name), numeric code and
 * fraction digits; [active] is false for currencies that have been withdrawn. Codes without
 * minor units (precious metals, bond market units, `XTS`, `XXX`) are not currencies to pay with
 * and are left out, as is each withdrawn code whose numeric code was handed on.
 *
 * Every currency catalog holds these, unless it gives a code of its own.
 *
 * @property numericCode the ISO 4217 numeric code
 * @property fractionDigits the number of minor unit digits
 * @property active false if the currency has been withdrawn
 */
enum class IsoCurrency(
    override val numericCode: Int,
    override val fractionDigits: Int,
    override val active: Boolean = true,
) : Currency {

    /**
     * Numeric codes are stored as Int, so leading zeros are lost: ALL holds 8, not "008".
     */
    AED(784, 2), AFN(971, 2), ALL(8, 2), AMD(51, 2), AOA(973, 2), ARS(32, 2), AUD(36, 2),
    /**
     * Three fraction digits mean an amount of 1.250 BHD is 1250 minor units.
     */
    AWG(533, 2), AZN(944, 2), BAM(977, 2), BBD(52, 2), BDT(50, 2), BGN(975, 2), BHD(48, 3),
    /**
     * Zero fraction digits mean a minor-unit amount equals a whole-unit amount: 500 BIF is 500.
     */
    BIF(108, 0), BMD(60, 2), BND(96, 2), BOB(68, 2), BOV(984, 2), BRL(986, 2), BSD(44, 2),
    BTN(64, 2), BWP(72, 2), BYN(933, 2), BZD(84, 2), CAD(124, 2), CDF(976, 2), CHE(947, 2),
    /**
     * CLF has four fraction digits, the most of any constant here.
     */
    CHF(756, 2), CHW(948, 2), CLF(990, 4), CLP(152, 0), CNY(156, 2), COP(170, 2), COU(970, 2),
    CRC(188, 2), CUC(931, 2), CUP(192, 2), CVE(132, 2), CZK(203, 2), DJF(262, 0), DKK(208, 2),
    DOP(214, 2), DZD(12, 2), EGP(818, 2), ERN(232, 2), ETB(230, 2), EUR(978, 2), FJD(242, 2),
    FKP(238, 2), GBP(826, 2), GEL(981, 2), GHS(936, 2), GIP(292, 2), GMD(270, 2), GNF(324, 0),
    GTQ(320, 2), GYD(328, 2), HKD(344, 2), HNL(340, 2), HTG(332, 2), HUF(348, 2), IDR(360, 2),
    ILS(376, 2), INR(356, 2), IQD(368, 3), IRR(364, 2), ISK(352, 0), JMD(388, 2), JOD(400, 3),
    /**
     * JPY and KRW have no minor unit, so amounts in them carry no decimals.
     */
    JPY(392, 0), KES(404, 2), KGS(417, 2), KHR(116, 2), KMF(174, 0), KPW(408, 2), KRW(410, 0),
    KWD(414, 3), KYD(136, 2), KZT(398, 2), LAK(418, 2), LBP(422, 2), LKR(144, 2), LRD(430, 2),
    LSL(426, 2), LYD(434, 3), MAD(504, 2), MDL(498, 2), MGA(969, 2), MKD(807, 2), MMK(104, 2),
    MNT(496, 2), MOP(446, 2), MRU(929, 2), MUR(480, 2), MVR(462, 2), MWK(454, 2), MXN(484, 2),
    MXV(979, 2), MYR(458, 2), MZN(943, 2), NAD(516, 2), NGN(566, 2), NIO(558, 2), NOK(578, 2),
    NPR(524, 2), NZD(554, 2), OMR(512, 3), PAB(590, 2), PEN(604, 2), PGK(598, 2), PHP(608, 2),
    PKR(586, 2), PLN(985, 2), PYG(600, 0), QAR(634, 2), RON(946, 2), RSD(941, 2), RUB(643, 2),
    RWF(646, 0), SAR(682, 2), SBD(90, 2), SCR(690, 2), SDG(938, 2), SEK(752, 2), SGD(702, 2),
    SHP(654, 2), SLE(925, 2), SOS(706, 2), SRD(968, 2), SSP(728, 2), STN(930, 2), SVC(222, 2),
    SYP(760, 2), SZL(748, 2), THB(764, 2), TJS(972, 2), TMT(934, 2), TND(788, 3), TOP(776, 2),
    TRY(949, 2), TTD(780, 2), TWD(901, 2), TZS(834, 2), UAH(980, 2), UGX(800, 0), USD(840, 2),
    USN(997, 2), UYI(940, 0), UYU(858, 2), UZS(860, 2), VED(926, 2), VES(928, 2), VND(704, 0),
    VUV(548, 0), WST(882, 2), XAF(950, 0), XCD(951, 2), XCG(532, 2), XOF(952, 0), XPF(953, 0),
    YER(886, 2), ZAR(710, 2), ZMW(967, 2), ZWG(924, 2),

    // withdrawn
    ADP(20, 0, false), AFA(4, 2, false), ATS(40, 2, false), AYM(945, 2, false), AZM(31, 2, false),
    /**
     * These rows pass false for active; every row above takes the default of true.
     */
    BEF(56, 0, false), BGL(100, 2, false), BYB(112, 0, false), BYR(974, 0, false),
    CSD(891, 2, false), CYP(196, 2, false), DEM(276, 2, false), EEK(233, 2, false),
    ESP(724, 0, false), FIM(246, 2, false), FRF(250, 2, false), GHC(288, 2, false),
    GRD(300, 0, false), GWP(624, 2, false), HRK(191, 2, false), IEP(372, 2, false),
    ITL(380, 0, false), LTL(440, 2, false), LUF(442, 0, false), LVL(428, 2, false),
    MGF(450, 0, false), MRO(478, 2, false), MTL(470, 2, false), MZM(508, 2, false),
    NLG(528, 2, false), PTE(620, 0, false), ROL(642, 0, false), RUR(810, 2, false),
    SDD(736, 2, false), SIT(705, 2, false), SKK(703, 2, false), SLL(694, 2, false),
    SRG(740, 2, false), STD(678, 2, false), TMM(795, 2, false), TPE(626, 0, false),
    TRL(792, 0, false), USS(998, 2, false), VEB(862, 2, false), VEF(937, 2, false),
    ZMK(894, 2, false), ZWD(716, 2, false), ZWL(932, 2, false), ZWN(942, 2, false),
    ZWR(935, 2, false);

    /**
     * The alpha code is the constant's name, so it always agrees with valueOf, for example EUR.
     */
    override val currencyCode: String
        get() = name

    /**
     * Always false, because every constant here is a listed ISO currency.
     */
    override val unknown: Boolean
        get() = false

    /**
     * The verbose form puts the numeric code and digits after the code, for example "EUR(978,2)"
     * or "ALL(8,2)" without zero padding; otherwise the result is just "EUR".
     */
    override fun toString(verbose: Boolean): String =
        if (verbose) "$currencyCode($numericCode,$fractionDigits)" else currencyCode

    /**
     * Uses the short form, so printing a constant shows only its alpha code.
     */
    override fun toString(): String =
        toString(false)
}
