/*
 * Retrofit interface for the server's endpoints, each method mapping to one relative path resolved
 * against the Retrofit base URL. Most responses decode into one of the envelope models:
 * SmallCapsResult, BigCapsResult, DashboardResult or LoginResult. Fixed query values sit in the
 * path strings, and only the annotated @Query/@Field arguments vary per call.
 */
package com.dravorio.network;

import com.dravorio.classes.Book;
import com.dravorio.classes.BusTrackerResponse;
import com.dravorio.classes.CalendarItem;
import com.dravorio.classes.Classwork;
import com.dravorio.classes.Event;
import com.dravorio.classes.Homework;
import com.dravorio.classes.Invoice;
import com.dravorio.classes.News;
import com.dravorio.classes.Notification;
import com.dravorio.classes.ParentMessage;
import com.dravorio.classes.Project;
import com.dravorio.classes.RevisionSheet;
import com.dravorio.classes.Survey;
import com.dravorio.classes.WeeklyPlan;
import com.dravorio.classes.WorkGroup;
import com.dravorio.models.BigCapsResult;
import com.dravorio.models.DashboardResult;
import com.dravorio.models.LoginResult;
import com.dravorio.models.NotificationCount;
import com.dravorio.models.SmallCapsResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetDataService {

    /**
     * Form-encoded POST: username and password go in the body, while lang is appended to the query
     * after the fixed device and platform values.
     */
    @FormUrlEncoded
    @POST("loginjson?device=hh&platform=android")
    Call<LoginResult> submitLogin(@Field("username") String username, @Field("password") String password, @Query("lang") String lang);

    /**
     * The very large page size with page 1 asks for all messages in a single response.
     */
    @GET("getMessagesJson?pagesize=100000000&pagenumber=1")
    Call<SmallCapsResult<Notification>> getNotifications(@Query("ParentId") String ParentId);

    @GET("getOneNotificationJson")
    Call<SmallCapsResult<Notification>> getNotificationDetails(@Query("mid") String notificationId);

    /**
     * Same endpoint as getNotificationDetails, but decoded as a bare JSON array instead of the
     * ok/d envelope. Only the variant matching the body's actual shape will parse.
     */
    @GET("getOneNotificationJson")
    Call<List<Notification>> getNotificationDetailsList(@Query("mid") String notificationId);

    @GET("getParentMessagesForOneJson?tack=2&skip=0")
    Call<SmallCapsResult<ParentMessage>> getMessageById(@Query("Id") String parentMessageId);


    @GET("getParentMessagesJson?tack=2&skip=0")
    Call<SmallCapsResult<ParentMessage>> getMessage(@Query("MessageId") String parentMessageId);

    @GET("getParentMessagesJson?tack=1000000&skip=0")
    Call<SmallCapsResult<ParentMessage>> getMessages();

    @GET("getNewsJson?tack=1000000&skip=0")
    Call<SmallCapsResult<News>> getNews();

    @GET("getNewsDetailJson")
    Call<SmallCapsResult<News>> getNewsDetails(@Query("id") String newsId);


    @GET("getStudentInvoicesJson")
    Call<SmallCapsResult<Invoice>> GetStudentInvoices(@Query("YearId") String YearId);

    @GET("getStudentInvoiceDetailJson")
    Call<SmallCapsResult<Invoice>> getWalletDetails(@Query("id") String id, @Query("WalletType") String type);

    @GET("getHomeworkJson?tack=10000000&skip=0")
    Call<BigCapsResult<WorkGroup<Homework>>> getHomework(@Query("DateFrom") String DateFrom, @Query("DateTo") String DateTo, @Query("SubjectId") String SubjectId);

    @GET("getClassWorkJson?tack=10000000&skip=0")
    Call<BigCapsResult<WorkGroup<Classwork>>> getClassWork();

    @GET("getEventsJson?tack=1000000&skip=0")
    Call<SmallCapsResult<Event>> getEvent();

    @GET("getEventsDetailJson")
    Call<SmallCapsResult<Event>> getEventDetails(@Query("id") String id);

    @GET("GetVoteSurveyJson")
    Call<SmallCapsResult<Survey>> getSurvays(@Query("schoolId") String schoolId);

    @GET("getCalenderkJson")
    Call<BigCapsResult<CalendarItem>> getCalendar(@Query("schoolId") String schoolId);

    /**
     * Calls such as this one take no arguments, so any user or student context has to travel in
     * headers, like those the addHeaders interceptor attaches.
     */
    @GET("MobileDashboard")
    Call<DashboardResult> getDashboard();

    @GET("BusDataInfoForMobile")
    Call<BusTrackerResponse> getBusInfo();

    @GET("UnreadNotification")
    Call<NotificationCount> getUnreadNotificationCount();

    @GET("getWeeklyPlanJson?tack=10000000&skip=0")
    Call<BigCapsResult<WorkGroup<WeeklyPlan>>> getWeeklyPlans(@Query("DateFrom") String DateFrom, @Query("DateTo") String DateTo);

    /**
     * Same path as getWeeklyPlans, but filtered by weeklyplanid and decoded as plain WeeklyPlan
     * items instead of WorkGroup groups.
     */
    @GET("getWeeklyPlanJson?tack=2&skip=0")
    Call<BigCapsResult<WeeklyPlan>> getWeeklyPlanDetails(@Query("weeklyplanid") String id);

    @GET("getProjectJson?tack=10000000&skip=0")
    Call<BigCapsResult<WorkGroup<Project>>> getProjects();

    @GET("getRevisionSheetJson?tack=10000000&skip=0")
    Call<BigCapsResult<WorkGroup<RevisionSheet>>> getRevisionSheets();


    /**
     * Both book calls hit the same path, differing only in the fixed IsReceived flag (true here,
     * false below). Callers read whichever of getData or getBooksData the response fills.
     */
    @GET("GetBorrowingBooks?IsReceived=true")
    Call<SmallCapsResult<Book>> getBookes();

    @GET("GetBorrowingBooks?IsReceived=false")
    Call<SmallCapsResult<Book>> getBorrowingBookes();
}
