/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.nv.data.document

enum class NVDocumentVariant { PAPER, PLASTIC }
