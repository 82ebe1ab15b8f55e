package io.renbeza.client.meta.catalog

/**
 * How the library treats the merchant's country.
 */
object CountrySupport {

    /**
     * Returns true if [region] is the default region, which stands in when the payment app knows
     * no country for the merchant.
     */
    @JvmStatic
    fun isDefault(region: MerchantRegion): Boolean =
        region.country == null
}
