/*
 * Property reference whose hash serves as the message id for the delayed rating prompt.
 */
package com.almevio.module.rate

internal val GpRateJavaClassProperty = RateDialog::javaClass
