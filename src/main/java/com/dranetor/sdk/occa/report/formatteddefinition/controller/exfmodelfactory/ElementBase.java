package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

/**
 * Base of the page-model elements read from the page records.
 */
abstract class ElementBase
{
}
