package com.selnedor.common;

/**
 * Details of one store product, as getProductInfo returns them.
 */
public class ProductInfo
{
}
