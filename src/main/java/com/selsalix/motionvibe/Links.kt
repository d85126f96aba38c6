/*
 * Builds the addresses of the web pages the app opens as string templates on WEB_URL, mostly with
 * the organisation and user as the organizationID and userID query parameters. WEB_URL is read
 * through BuildConfig on every call, so a change to it shows up in the next link built.
 */
package com.selsalix.motionvibe

import com.selsalix.motionvibe.BuildConfig.WEB_URL

/** The web pages that the app opens, under [BuildConfig.WEB_URL]. */
object Links {
    /**
     * page replaces the first path segment; for example id 7, organisation 5 and user 9 give
     * WEB_URL/department/7?organizationID=5&userID=9.
     */
    fun department(id: Int, favoriteOrganizationID: Int, appUserId: Int, page: String = "department") =
        "$WEB_URL/$page/$id?organizationID=$favoriteOrganizationID&userID=$appUserId"

    fun departmentOneLife(index: Int, favoriteOrganizationID: Int, appUserId: Int) =
        "$WEB_URL/onelife/department/$index?organizationID=$favoriteOrganizationID&userID=$appUserId"

    fun departmentYMCAAustin(index: Int, favoriteOrganizationID: Int, appUserId: Int) =
        "$WEB_URL/ymcaaustin/department/$index?organizationID=$favoriteOrganizationID&userID=$appUserId"

    fun departmentYMCALosAlamos(index: Int, favoriteOrganizationID: Int, appUserId: Int) =
        "$WEB_URL/ymcalosalamos/department/$index?organizationID=$favoriteOrganizationID&userID=$appUserId"

    fun departmentYMCAFoothills(index: Int, favoriteOrganizationID: Int, appUserId: Int) =
        "$WEB_URL/ymcafoothills/department/$index?organizationID=$favoriteOrganizationID&userID=$appUserId"

    /**
     * Unlike its siblings, this one takes the user before the organisation, so callers must pass
     * them in that order.
     */
    fun departmentOntario(id: Int, appUserId: Int, favoriteOrganizationID: Int) =
        "$WEB_URL/ontario/department/$id?organizationID=$favoriteOrganizationID&userID=$appUserId"

    fun vibeWithPros(appUserId: Int, favoriteOrganizationID: Int) =
        "$WEB_URL/pros?organizationID=$favoriteOrganizationID&userID=$appUserId"

    /**
     * Carries only the user, and contactMemberService carries no parameters at all.
     */
    fun programSsh(appUserId: Int) = "$WEB_URL/program/ssh?userID=$appUserId"

    fun contactMemberService() = "$WEB_URL/contact/memberservice"
}
