/*
 * Turns an XML reply from a server path into a filled response object, choosing which tags to read
 * by comparing the request path in url. parseResponse creates an instance of the requested
 * response class, then walks the document with a pull parser. Each start tag either sets a
 * top-level field, starts a new entry in the shared item or mapSeat variable, or sets a field of
 * that entry. The matching end tag then appends the entry to a list on the response, so both
 * dispatch chains must test the path the same way. responseClass has to be the type that path's
 * branch casts to, and parse errors are printed while whatever was built so far is returned.
 */
package parser;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import debug.Logger;

import mmm.slpck.cue.model.BaseItem;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.BookInfoResponse;
import mmm.slpck.cue.model.BookReviewResponse;
import mmm.slpck.cue.model.BookSearchResponse;
import mmm.slpck.cue.model.DateSchedule;
import mmm.slpck.cue.model.GroupListResponse;
import mmm.slpck.cue.model.HelpResponse;
import mmm.slpck.cue.model.IdCardResponse;
import mmm.slpck.cue.model.ItemList;
import mmm.slpck.cue.model.LendResult;
import mmm.slpck.cue.model.LoginResponse;
import mmm.slpck.cue.model.MapResponse;
import mmm.slpck.cue.model.MemberStatusList;
import mmm.slpck.cue.model.MemoListResponse;
import mmm.slpck.cue.model.MemoMainResponse;
import mmm.slpck.cue.model.MessageResult;
import mmm.slpck.cue.model.MyBookResponse;
import mmm.slpck.cue.model.NoticeResponse;
import mmm.slpck.cue.model.PushListResponse;
import mmm.slpck.cue.model.PushMessageListResponse;
import mmm.slpck.cue.model.ReservationGroup;
import mmm.slpck.cue.model.RoomInfo;
import mmm.slpck.cue.model.RoomListResponse;
import mmm.slpck.cue.model.ScheduleGroup;
import mmm.slpck.cue.model.SearchBookDetailResponse;
import mmm.slpck.cue.model.SearchResponse;
import mmm.slpck.cue.model.SeatGroup;
import mmm.slpck.cue.model.SeatList;
import mmm.slpck.cue.model.SeatReservationList;
import mmm.slpck.cue.model.TodayActResponse;
import mmm.slpck.cue.model.UserKeyResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only the static parseResponse and keeps no state between calls. The entry being filled
 * lives in local variables of each call, so separate calls never see each other's partial results.
 */
public class ResponseParser {

    /**
     * Returns the response built from xmlStr, or null when xmlStr is null or empty. For url
     * "/todayAct.do" and <r><resultCode>0</resultCode><visitCnt>3</visitCnt></r>, the result is a
     * TodayActResponse with result code "0" and visit count "3". Paths are matched exactly except
     * for the two startsWith branches, so a url carrying a query string reaches only the
     * /mySeatHist.do and /memoList.do handling.
     */
    public static <T extends BaseResponse> T parseResponse(String url, String xmlStr,
                                                           Class<T> responseClass) {
        // Stays null when the input is empty or when reflection fails to build an instance, and
        // that null is what the caller then receives.
        T response = null;
        // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
        // parser. A string of only spaces is not empty and is handed to the parser.
        if (TextUtils.isEmpty(xmlStr)) {
            // Empty input is only logged; no instance is created and no parsing is attempted.
            Logger.warn("xmlStr is null!");
        } else {
            try {
                // Class.newInstance needs an accessible no-argument constructor on responseClass.
                // If that is missing, the stack trace is printed and response remains null.
                response = responseClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // One slot holds the entry currently being filled, reused by every path. A container
            // start tag such as item, library, studyRoom, subData or useMonthList replaces it, the
            // child tags set its fields, and the container's end tag appends it. Nesting a
            // container inside another one read into the same slot would overwrite the outer entry
            // before its end tag appends it.
            BaseItem item = null;
            // A second slot used only by the room map paths. A time_info entry lives here while
            // item still holds the enclosing time_list entry, so on </time_info> the seat can be
            // attached to the right room.
            MapResponse.MapSeatItem mapSeat = null;
            try {
                // Namespace awareness makes getName return the local part of a prefixed tag, so a
                // tag written with a prefix still matches names such as "item" below.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                // A new parser is created per call, so calls running at the same time share no
                // parser state.
                XmlPullParser xml = factory.newPullParser();

                // The text is encoded as UTF-8 and the parser is told the same encoding, so
                // non-ASCII characters such as Korean titles decode back as they were. getBytes
                // with a charset name can throw UnsupportedEncodingException, an IOException,
                // which the second catch handles.
                byte[] stringBytes = xmlStr.getBytes("UTF-8");
                ByteArrayInputStream bais = new ByteArrayInputStream(stringBytes);
                // An encoding passed to setInput must be used by the parser, so an encoding named
                // in the XML declaration does not change how these bytes are read.
                xml.setInput(bais, "UTF-8");
                // The first event is START_DOCUMENT, which no case handles; the loop simply
                // advances past it.
                int eventType = xml.getEventType();
                
                // Each pass handles one event and then calls next at the bottom. Leaf values are
                // consumed inside the START_TAG case by nextText, which leaves the parser on that
                // leaf's end tag, so the following next moves past it. As a result only container
                // end tags ever reach the END_TAG case.
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // On a start tag the local name is never null, so the equals calls and
                            // string switches below always have a value to compare. All matching
                            // is case-sensitive.
                            String name = xml.getName();
                            // resultCode and resultMsg are read for every path and at any depth,
                            // so a nested tag with either name overwrites the earlier value.
                            // nextText returns the element's text, or an empty string for an empty
                            // element. It throws if the element holds child tags, which ends the
                            // parse through the catch below.
                            if (name.equals("resultCode")) {
                                // After nextText the name is still "resultCode", and the path
                                // branches below simply find no case for it, so reading it here
                                // and dispatching again is harmless.
                                response.setResultCode(xml.nextText());
                            } else if (name.equals("resultMsg")) {
                                response.setResultMsg(xml.nextText());
                            }

                            // The chain tests the path one branch at a time and stops at the first
                            // match, so order matters wherever two branches accept the same path.
                            // Each cast assumes responseClass is the type named in the branch for
                            // that path.
                            if ("/userKey.do".equals(url)) {
                                if (name.equals("secKey")) {
                                    ((UserKeyResponse) response).setSecKey(xml.nextText());
                                }
                            } else if ("/mLoginNew.do".equals(url)) {
                                // Tags other than userID and smartUserCheck, including the result
                                // tags read above, fall through with no effect on the
                                // LoginResponse.
                                if (name.equals("userID")) {
                                    ((LoginResponse) response).setUserId(xml.nextText());
                                } else if (name.equals("smartUserCheck")) {
                                    ((LoginResponse) response).setSmartUserCheck(xml.nextText());
                                }
                            } else if ("/idCard.do".equals(url)) {
                                // Six flat fields are read straight onto the response, with no
                                // list. A repeated tag overwrites the earlier value, so only the
                                // last userName, for example, is kept.
                                switch (name) {
                                    case "userName":
                                        ((IdCardResponse) response).setUserName(xml.nextText());
                                        break;
                                    case "userID":
                                        ((IdCardResponse) response).setUserId(xml.nextText());
                                        break;
                                    case "patName":
                                        ((IdCardResponse) response).setPatName(xml.nextText());
                                        break;
                                    case "deptName":
                                        ((IdCardResponse) response).setDeptName(xml.nextText());
                                        break;
                                    case "qrCode":
                                        ((IdCardResponse) response).setQrCode(xml.nextText());
                                        break;
                                    case "photoUrl":
                                        ((IdCardResponse) response).setPhotoUrl(xml.nextText());
                                        break;
                                }
                            } else if ("/smartIdCard.do".equals(url)) {
                                // The same six tags go to the same IdCardResponse setters as on
                                // the idCard path, so the two replies are filled identically.
                                switch (name) {
                                    case "userName":
                                        ((IdCardResponse) response).setUserName(xml.nextText());
                                        break;
                                    case "userID":
                                        ((IdCardResponse) response).setUserId(xml.nextText());
                                        break;
                                    case "patName":
                                        ((IdCardResponse) response).setPatName(xml.nextText());
                                        break;
                                    case "deptName":
                                        ((IdCardResponse) response).setDeptName(xml.nextText());
                                        break;
                                    case "qrCode":
                                        ((IdCardResponse) response).setQrCode(xml.nextText());
                                        break;
                                    case "photoUrl":
                                        ((IdCardResponse) response).setPhotoUrl(xml.nextText());
                                        break;
                                }
                            } else if ("/todayAct.do".equals(url)) {
                                // Three flat counters are each handed to their setter as raw text,
                                // without number parsing here. A value such as "12" or an empty
                                // element's "" is passed on as is.
                                switch (name) {
                                    case "visitCnt":
                                        ((TodayActResponse) response).setVisitCnt(xml.nextText());
                                        break;
                                    case "loanCnt":
                                        ((TodayActResponse) response).setLoanCnt(xml.nextText());
                                        break;
                                    case "studyTm":
                                        ((TodayActResponse) response).setStudyTm(xml.nextText());
                                        break;
                                }
                            } else if ("/memberStatusList.do".equals(url)) {
                                // Each item start tag replaces the current entry, and </item>
                                // appends it to the MemberStatusList items. statusCode and
                                // statusName are expected inside an item because they write to
                                // that current entry, not to the response.
                                switch (name) {
                                    case "item":
                                        item = new MemberStatusList.MemberStatusItem();
                                        break;
                                    case "statusCode":
                                        ((MemberStatusList.MemberStatusItem) item)
                                                .setStatusCode(xml.nextText());
                                        break;
                                    case "statusName":
                                        ((MemberStatusList.MemberStatusItem) item)
                                                .setStatusName(xml.nextText());
                                        break;
                                }
                            } else if ("/myPageStudy.do".equals(url)) {
                                // totalUseMonth goes on the response itself. Each useMonthList
                                // element is one TimeSlot whose year, month and time are appended
                                // on </useMonthList> rather than on </item>.
                                switch (name) {
                                    case "totalUseMonth":
                                        ((DateSchedule) response).setTotalUseMonth(xml.nextText());
                                        break;
                                    case "useMonthList":
                                        item = new DateSchedule.TimeSlot();
                                        break;

                                    // useYear, useMonth and useTime write to the TimeSlot held in
                                    // item, so they must follow a useMonthList start tag.
                                    case "useYear":
                                        ((DateSchedule.TimeSlot) item).setUseYear(xml.nextText());
                                        break;
                                    case "useMonth":
                                        ((DateSchedule.TimeSlot) item).setUseMonth(xml.nextText());
                                        break;

                                    case "useTime":
                                        ((DateSchedule.TimeSlot) item).setUseTime(xml.nextText());
                                        break;
                                }
                            } else if ("/myPageLib.do".equals(url)) {
                                // All eleven tags set top-level fields of RoomInfo, each paired
                                // with the setter shown. There is no list for this path, so a
                                // repeated tag overwrites the earlier value.
                                switch (name) {
                                    case "loanCnt":
                                        ((RoomInfo) response).setLoanCount(xml.nextText());
                                        break;
                                    case "myStatus":
                                        ((RoomInfo) response).setRoomName(xml.nextText());
                                        break;
                                    case "totLoanCnt":
                                        ((RoomInfo) response).setTotalLoanCount(xml.nextText());
                                        break;
                                    case "cate1Nm":
                                        ((RoomInfo) response).setSeatNo(xml.nextText());
                                        break;
                                    case "cate2Nm":
                                        ((RoomInfo) response).setStartTime(xml.nextText());
                                        break;
                                    case "cate3Nm":
                                        ((RoomInfo) response).setEndTime(xml.nextText());
                                        break;
                                    case "cate4Nm":
                                        ((RoomInfo) response).setRemainTime(xml.nextText());
                                        break;
                                    case "cate1Val":
                                        ((RoomInfo) response).setContCount(xml.nextText());
                                        break;
                                    case "cate2Val":
                                        ((RoomInfo) response).setInLimitTime(xml.nextText());
                                        break;
                                    case "cate3Val":
                                        ((RoomInfo) response).setOutYn(xml.nextText());
                                        break;
                                    case "cate4Val":
                                        ((RoomInfo) response).setStatus(xml.nextText());
                                        break;
                                }
                            } else if ("/SLIMA.openapi.LendList.cls".equals(url)) {
                                // resultCount is stored on the group, and each item becomes a
                                // ReservationItem appended on </item>. Thirteen item tags are read
                                // and any other child of item is skipped, so a tag added by the
                                // server needs its own case before it appears anywhere.
                                switch (name) {
                                    case "resultCount":
                                        ((ReservationGroup) response).setTotalCount(xml.nextText());
                                        break;

                                    case "item":
                                        // A fresh entry is created per item tag and reaches the
                                        // group only at </item>. If the input breaks off inside an
                                        // item, the parser throws first and that entry is dropped.
                                        item = new ReservationGroup.ReservationItem();
                                        break;
                                    case "lendloc":
                                        ((ReservationGroup.ReservationItem) item).setReservationId(xml.nextText());
                                        break;
                                    case "lendlocname":
                                        ((ReservationGroup.ReservationItem) item).setRoomName(xml.nextText());
                                        break;
                                    case "lendtype":
                                        ((ReservationGroup.ReservationItem) item).setSeatNo(xml.nextText());
                                        break;
                                    case "regno":
                                        ((ReservationGroup.ReservationItem) item).setDate(xml.nextText());
                                        break;
                                    case "recn":
                                        ((ReservationGroup.ReservationItem) item).setStartTime(xml.nextText());
                                        break;
                                    case "stitle":
                                        ((ReservationGroup.ReservationItem) item).setEndTime(xml.nextText());
                                        break;
                                    case "author":
                                        ((ReservationGroup.ReservationItem) item).setRemainTime(xml.nextText());
                                        break;
                                    case "publisher":
                                        ((ReservationGroup.ReservationItem) item).setContCount(xml.nextText());
                                        break;
                                    case "pubYear":
                                        ((ReservationGroup.ReservationItem) item).setInLimitTime(xml.nextText());
                                        break;
                                    case "lenddate":
                                        ((ReservationGroup.ReservationItem) item).setOutYn(xml.nextText());
                                        break;
                                    case "duedate":
                                        ((ReservationGroup.ReservationItem) item).setStatus(xml.nextText());
                                        break;
                                    case "renewcheck":
                                        ((ReservationGroup.ReservationItem) item).setLocation(xml.nextText());
                                        break;
                                    case "renewmessage":
                                        ((ReservationGroup.ReservationItem) item).setMemo(xml.nextText());
                                        break;
                                }
                            } else if ("/SLIMA.openapi.LendHistoryList.cls".equals(url)) {
                                // This follows the same layout as the lend list but fills
                                // ScheduleGroup, with eleven item tags. Matching is
                                // case-sensitive, so the case for pubYear here would not match a
                                // pubyear tag.
                                switch (name) {
                                    case "resultCount":
                                        ((ScheduleGroup) response).setTotalCount(xml.nextText());
                                        break;

                                    case "item":
                                        // A new ScheduleItem per item tag; the </item> branch for
                                        // this path casts item back to ScheduleItem before adding
                                        // it.
                                        item = new ScheduleGroup.ScheduleItem();
                                        break;
                                    case "lendloc":
                                        ((ScheduleGroup.ScheduleItem) item).setLendLoc(xml.nextText());
                                        break;
                                    case "lendlocname":
                                        ((ScheduleGroup.ScheduleItem) item).setLendLocName(xml.nextText());
                                        break;
                                    case "lendtype":
                                        ((ScheduleGroup.ScheduleItem) item).setLendType(xml.nextText());
                                        break;
                                    case "regno":
                                        ((ScheduleGroup.ScheduleItem) item).setRegNo(xml.nextText());
                                        break;
                                    case "recn":
                                        ((ScheduleGroup.ScheduleItem) item).setRecn(xml.nextText());
                                        break;
                                    case "stitle":
                                        ((ScheduleGroup.ScheduleItem) item).setTitle(xml.nextText());
                                        break;
                                    case "lenddate":
                                        ((ScheduleGroup.ScheduleItem) item).setLendDate(xml.nextText());
                                        break;
                                    case "returndate":
                                        ((ScheduleGroup.ScheduleItem) item).setReturnDate(xml.nextText());
                                        break;
                                    case "author":
                                        ((ScheduleGroup.ScheduleItem) item).setAuthor(xml.nextText());
                                        break;
                                    case "publisher":
                                        ((ScheduleGroup.ScheduleItem) item).setPublisher(xml.nextText());
                                        break;
                                    case "pubYear":
                                        ((ScheduleGroup.ScheduleItem) item).setPubYear(xml.nextText());
                                        break;
                                }
                            } else if ("/searchBookDetail.do".equals(url)) {
                                // Five flat tags describe the record on the response, while each
                                // subData element becomes one BookDetailItem appended on
                                // </subData>. An item tag has no meaning for this path, and the
                                // </item> chain has no branch for it either.
                                switch (name) {
                                    case "bookTitle": // 서명
                                        ((SearchBookDetailResponse) response).setBookTitle(xml.nextText());
                                        break;
                                    case "bookId": // 고유번호
                                        ((SearchBookDetailResponse) response).setBookId(xml.nextText());
                                        break;
                                    case "author": // 저자
                                        ((SearchBookDetailResponse) response).setAuthor(xml.nextText());
                                        break;
                                    case "publisher": // 출판사
                                        ((SearchBookDetailResponse) response).setPublisher(xml.nextText());
                                        break;
                                    case "pubYear": // 출판년도
                                        ((SearchBookDetailResponse) response).setPubYear(xml.nextText());
                                        break;
                                    case "subData":
                                        // The subData start tag begins a new entry. markNo,
                                        // rentStatus, location, dueDt and bookLocationUrl then
                                        // fill it until </subData>.
                                        item = new SearchBookDetailResponse.BookDetailItem();
                                        break;
                                    case "markNo":
                                        ((SearchBookDetailResponse.BookDetailItem) item).setMarkNo(xml.nextText());
                                        break;
                                    case "rentStatus":
                                        ((SearchBookDetailResponse.BookDetailItem) item).setRentStatus(xml.nextText());
                                        break;
                                    case "location":
                                        ((SearchBookDetailResponse.BookDetailItem) item).setLocation(xml.nextText());
                                        break;
                                    case "dueDt":
                                        ((SearchBookDetailResponse.BookDetailItem) item).setDueDt(xml.nextText());
                                        break;
                                    case "bookLocationUrl":
                                        ((SearchBookDetailResponse.BookDetailItem) item).setBookLocationUrl(xml.nextText());
                                        break;
                                }
                            } else if ("/bookReviewList.do".equals(url)) {
                                // totCnt and page go on the response, and each item becomes a
                                // BookReviewItem appended on </item>.
                                switch (name) {
                                    case "totCnt":
                                        ((BookReviewResponse) response).setTotCnt(xml.nextText());
                                        break;
                                    case "page":
                                        ((BookReviewResponse) response).setPage(xml.nextText());
                                        break;

                                    case "item":
                                        item = new BookReviewResponse.BookReviewItem();
                                        break;
                                    case "seqID":
                                        ((BookReviewResponse.BookReviewItem) item).setSeqId(xml.nextText());
                                        break;
                                    case "review":
                                        ((BookReviewResponse.BookReviewItem) item).setReview(xml.nextText());
                                        break;
                                    case "userName":
                                        ((BookReviewResponse.BookReviewItem) item).setUserName(xml.nextText());
                                        break;
                                    case "userID":
                                        ((BookReviewResponse.BookReviewItem) item).setUserId(xml.nextText());
                                        break;
                                    case "reviewDt":
                                        ((BookReviewResponse.BookReviewItem) item).setReviewDt(xml.nextText());
                                        break;
                                }
                            } else if ("/seatStatusList.do".equals(url)) {
                                // Each item becomes a RoomSeat with nine text fields, appended to
                                // the SeatList on </item>. There are no count or page tags on this
                                // path.
                                switch (name) {
                                    case "item":
                                        item = new SeatList.RoomSeat();
                                        break;
                                    case "roomNo":
                                        ((SeatList.RoomSeat) item).setRoomId(xml.nextText());
                                        break;
                                    case "roomName":
                                        ((SeatList.RoomSeat) item).setRoomName(xml.nextText());
                                        break;
                                    case "useYN":
                                        ((SeatList.RoomSeat) item).setUseYn(xml.nextText());
                                        break;
                                    case "timeStart":
                                        ((SeatList.RoomSeat) item).setTimeStart(xml.nextText());
                                        break;
                                    case "timeEnd":
                                        ((SeatList.RoomSeat) item).setTimeEnd(xml.nextText());
                                        break;
                                    case "totalSeat":
                                        ((SeatList.RoomSeat) item).setTotalSeat(xml.nextText());
                                        break;
                                    case "useSeat":
                                        ((SeatList.RoomSeat) item).setUseSeat(xml.nextText());
                                        break;
                                    case "remainSeat":
                                        ((SeatList.RoomSeat) item).setRemainSeat(xml.nextText());
                                        break;
                                    case "useRate":
                                        ((SeatList.RoomSeat) item).setUseRate(xml.nextText());
                                        break;
                                }
                            } else if ("/mySeatStatus.do".equals(url)) {
                                // This reply keeps two entry types in one slot. A library element
                                // starts a SeatInfo and a studyRoom element starts a
                                // RoomReservation, and their end tags append them to getSeats and
                                // getRoomReservations respectively. The two elements must not
                                // overlap, since starting one replaces the entry of the other
                                // before it is appended.
                                switch (name) {
                                    case "library":
                                        item = new SeatReservationList.SeatInfo();
                                        break;
                                    // The empty flags become booleans: only the exact text "Y"
                                    // gives true, while "y", "N" or an empty element give false.
                                    case "libDataEmpty":
                                        ((SeatReservationList.SeatInfo) item)
                                                .setDataEmpty(TextUtils.equals(xml.nextText(), "Y"));
                                        break;
                                    case "roomNo":
                                        ((SeatReservationList.SeatInfo) item).setRoomNo(xml
                                                .nextText());
                                        break;
                                    case "roomNm":
                                        ((SeatReservationList.SeatInfo) item).setRoomName(xml
                                                .nextText());
                                        break;
                                    case "seatNo":
                                        ((SeatReservationList.SeatInfo) item).setSeatNo(xml
                                                .nextText());
                                        break;
                                    case "startTm":
                                        ((SeatReservationList.SeatInfo) item).setStartTime(xml
                                                .nextText());
                                        break;
                                    case "endTm":
                                        ((SeatReservationList.SeatInfo) item).setEndTime(xml
                                                .nextText());
                                        break;
                                    case "remTm":
                                        ((SeatReservationList.SeatInfo) item).setRemainTime(xml
                                                .nextText());
                                        break;
                                    case "contCnt":
                                        ((SeatReservationList.SeatInfo) item).setContCount(xml
                                                .nextText());
                                        break;
                                    case "inLimitTm":
                                        ((SeatReservationList.SeatInfo) item).setInLimitTime(xml
                                                .nextText());
                                        break;
                                    case "outYn":
                                        ((SeatReservationList.SeatInfo) item).setOutYn(xml
                                                .nextText());
                                        break;
                                    case "status":
                                        ((SeatReservationList.SeatInfo) item).setStatus(xml
                                                .nextText());
                                        break;
                                    case "outTm":
                                        ((SeatReservationList.SeatInfo) item)
                                                .setOutTime(xml.nextText());
                                        break;
                                    case "location":
                                        ((SeatReservationList.SeatInfo) item).setLocation(xml
                                                .nextText());
                                        break;
                                    case "studyRoom":
                                        // The studyRoom start tag reuses the item slot for a
                                        // RoomReservation, so any library entry must already have
                                        // been closed and appended.
                                        item = new SeatReservationList.RoomReservation();
                                        break;
                                    case "sRoomDataEmpty":
                                        ((SeatReservationList.RoomReservation) item).setDataEmpty(TextUtils.equals(xml.nextText(), "Y"));
                                        break;
                                    case "sRoomReserveNo":
                                        ((SeatReservationList.RoomReservation) item).setReserveNo(xml.nextText());
                                        break;
                                    case "sRoomMainChkj":
                                        ((SeatReservationList.RoomReservation) item).setMainCheck(xml.nextText());
                                        break;
                                    case "sRoomNm":
                                        ((SeatReservationList.RoomReservation) item).setRoomName(xml.nextText());
                                        break;
                                    case "sRoomLoc":
                                        ((SeatReservationList.RoomReservation) item).setLocation(xml.nextText());
                                        break;
                                    case "sRoomUseDt":
                                        ((SeatReservationList.RoomReservation) item).setUseDate(xml.nextText());
                                        break;
                                    case "sRoomUseStm":
                                        ((SeatReservationList.RoomReservation) item).setUseStartTime(xml.nextText());
                                        break;
                                    case "sRoomUseEtm":
                                        ((SeatReservationList.RoomReservation) item).setUseEndTime(xml.nextText());
                                        break;
                                    case "sRoomStat":
                                        ((SeatReservationList.RoomReservation) item).setStatus(xml.nextText());
                                        break;
                                    case "sRoomStatNm":
                                        ((SeatReservationList.RoomReservation) item).setStatusName(xml.nextText());
                                        break;
                                }
                            } else if ("/myMeetRoomSeatStatus.do".equals(url)) {
                                // The same reservation tags as the studyRoom part of
                                // /mySeatStatus.do are read, but the container is meetRoom. Its
                                // end tag appends to getRoomReservations, and getSeats stays
                                // untouched on this path.
                                switch (name) {
                                    case "meetRoom":
                                        item = new SeatReservationList.RoomReservation();
                                        break;
                                    case "sRoomDataEmpty":
                                        ((SeatReservationList.RoomReservation) item).setDataEmpty(TextUtils.equals(xml.nextText(), "Y"));
                                        break;
                                    case "sRoomReserveNo":
                                        ((SeatReservationList.RoomReservation) item).setReserveNo(xml.nextText());
                                        break;
                                    case "sRoomMainChkj":
                                        ((SeatReservationList.RoomReservation) item).setMainCheck(xml.nextText());
                                        break;
                                    case "sRoomNm":
                                        ((SeatReservationList.RoomReservation) item).setRoomName(xml.nextText());
                                        break;
                                    case "sRoomLoc":
                                        ((SeatReservationList.RoomReservation) item).setLocation(xml.nextText());
                                        break;
                                    case "sRoomUseDt":
                                        ((SeatReservationList.RoomReservation) item).setUseDate(xml.nextText());
                                        break;
                                    case "sRoomUseStm":
                                        ((SeatReservationList.RoomReservation) item).setUseStartTime(xml.nextText());
                                        break;
                                    case "sRoomUseEtm":
                                        ((SeatReservationList.RoomReservation) item).setUseEndTime(xml.nextText());
                                        break;
                                    case "sRoomStat":
                                        ((SeatReservationList.RoomReservation) item).setStatus(xml.nextText());
                                        break;
                                    case "sRoomStatNm":
                                        ((SeatReservationList.RoomReservation) item).setStatusName(xml.nextText());
                                        break;
                                }
                            } else if (url.startsWith("/mySeatHist.do")) {
                                switch (name) {
                                    case "totCnt":
                                        ((SeatGroup) response).setTotalCount(xml.nextText());
                                        break;
                                    case "page":
                                        ((SeatGroup) response).setPage(xml.nextText());
                                        break;

                                    case "item":
                                        // Each item becomes a SeatItem, appended to the SeatGroup
                                        // on </item> by the matching startsWith test in the
                                        // end-tag chain.
                                        item = new SeatGroup.SeatItem();
                                        break;
                                    case "useDt":
                                        ((SeatGroup.SeatItem) item).setUseDate(xml.nextText());
                                        break;
                                    case "roomNo":
                                        ((SeatGroup.SeatItem) item).setRoomNo(xml.nextText());
                                        break;
                                    case "roomNm":
                                        ((SeatGroup.SeatItem) item).setRoomName(xml.nextText());
                                        break;
                                    case "roomGb":
                                        ((SeatGroup.SeatItem) item).setHistoryType(xml.nextText());
                                        break;
                                    case "seatNo":
                                        ((SeatGroup.SeatItem) item).setSeatNo(xml.nextText());
                                        break;
                                    case "startTm":
                                        ((SeatGroup.SeatItem) item).setStartTime(xml.nextText());
                                        break;
                                    case "endTm":
                                        ((SeatGroup.SeatItem) item).setEndTime(xml.nextText());
                                        break;
                                    case "sRoomStat":
                                        ((SeatGroup.SeatItem) item).setStatus(xml.nextText());
                                        break;
                                    case "sRoomStatNm":
                                        ((SeatGroup.SeatItem) item).setStatusName(xml.nextText());
                                        break;
                                    // Both sRoomMainChk and sRoomMainChkj set the main-check
                                    // field. If a reply carries both, the one that comes later
                                    // wins.
                                    case "sRoomMainChk":
                                    case "sRoomMainChkj":
                                        ((SeatGroup.SeatItem) item).setMainCheck(xml.nextText());
                                        break;
                                    case "sRoomRerveNoj":
                                        ((SeatGroup.SeatItem) item).setReserveNo(xml.nextText());
                                        break;
                                }
                            } else if ("/SLIMA.openapi.Search.cls".equals(url) && response instanceof SearchResponse) {
                                // The staff search shares the path; its items become StaffEntry
                                // records, added on </item>.
                                switch (name) {
                                    // resultCount goes on the SearchResponse, and name,
                                    // department, phone and email fill the current StaffEntry.
                                    case "resultCount":
                                        ((SearchResponse) response).setTotalCount(xml.nextText());
                                        break;
                                    case "item":
                                        item = new SearchResponse.StaffEntry();
                                        break;
                                    case "name":
                                        ((SearchResponse.StaffEntry) item).setName(xml.nextText());
                                        break;
                                    case "department":
                                        ((SearchResponse.StaffEntry) item).setDepartment(xml.nextText());
                                        break;
                                    case "phone":
                                        ((SearchResponse.StaffEntry) item).setPhone(xml.nextText());
                                        break;
                                    case "email":
                                        ((SearchResponse.StaffEntry) item).setEmail(xml.nextText());
                                        break;
                                }
                            } else if ("/SLIMA.openapi.Search.cls".equals(url)) {
                                // The search path arrives here only when response is not a
                                // SearchResponse, so the instanceof branch above must stay first.
                                // responseClass then has to be BookSearchResponse for these casts.
                                switch (name) {
                                    case "resultCount":
                                        ((BookSearchResponse) response).setResultCount(xml.nextText());
                                        break;

                                    case "item":
                                        item = new BookSearchResponse.BookSearchItem();
                                        break;
                                    case "recn":
                                        ((BookSearchResponse.BookSearchItem) item).setRecn(xml.nextText());
                                        break;
                                    case "regno":
                                        ((BookSearchResponse.BookSearchItem) item).setRegNo(xml.nextText());
                                        break;
                                    case "stitle":
                                        ((BookSearchResponse.BookSearchItem) item).setTitle(xml.nextText());
                                        break;
                                    case "author":
                                        ((BookSearchResponse.BookSearchItem) item).setAuthor(xml.nextText());
                                        break;
                                    case "publisher":
                                        ((BookSearchResponse.BookSearchItem) item).setPublisher(xml.nextText());
                                        break;
                                    // pubyear here is all lower case, unlike pubYear on other
                                    // paths, and the match is case-sensitive, so the spelling must
                                    // be exactly as the reply writes it.
                                    case "pubyear":
                                        ((BookSearchResponse.BookSearchItem) item).setPubYear(xml.nextText());
                                        break;
                                    case "hloc":
                                        ((BookSearchResponse.BookSearchItem) item).setHloc(xml.nextText());
                                        break;
                                    case "position":
                                        ((BookSearchResponse.BookSearchItem) item).setPosition(xml.nextText());
                                        break;
                                    case "callnumber":
                                        ((BookSearchResponse.BookSearchItem) item).setCallNumber(xml.nextText());
                                        break;
                                    case "lendcount":
                                        ((BookSearchResponse.BookSearchItem) item).setLendCount(xml.nextText());
                                        break;
                                    case "resvcount":
                                        ((BookSearchResponse.BookSearchItem) item).setResvCount(xml.nextText());
                                        break;
                                }
                            } else if ("/meetReserveUserInfo.do".equals(url)) {
                                // This path fills flat fields of MemberStatusList itself, while
                                // /memberStatusList.do fills its item list. The same class
                                // therefore serves both replies, each using a different part of
                                // it.
                                switch (name) {
                                    case "memberID":
                                        ((MemberStatusList) response).setMemberId(xml.nextText());
                                        break;
                                    case "memberName":
                                        ((MemberStatusList) response).setMemberName(xml.nextText());
                                        break;
                                    case "email":
                                        ((MemberStatusList) response).setEmail(xml.nextText());
                                        break;
                                    case "positionName":
                                        ((MemberStatusList) response).setPositionName(xml.nextText());
                                        break;
                                    case "orgName":
                                        ((MemberStatusList) response).setOrgName(xml.nextText());
                                        break;
                                    case "statusCode":
                                        ((MemberStatusList) response).setStatusCode(xml.nextText());
                                        break;
                                    case "statusName":
                                        ((MemberStatusList) response).setStatusName(xml.nextText());
                                        break;
                                }
                            } else if ("/getBookInfo.do".equals(url)) {
                                // bookId is set on the response wherever it appears, even inside
                                // an item. The other five tags go to the current BookInfoItem,
                                // which is appended on </item>.
                                switch (name) {
                                    case "item":
                                        item = new BookInfoResponse.BookInfoItem();
                                        break;
                                    case "bookId":
                                        ((BookInfoResponse) response).setBookId(xml.nextText());
                                        break;
                                    case "bookTitle":
                                        ((BookInfoResponse.BookInfoItem) item).setBookTitle(xml
                                                .nextText());
                                        break;
                                    case "callNo":
                                        ((BookInfoResponse.BookInfoItem) item).setCallNo(xml
                                                .nextText());
                                        break;
                                    case "position":
                                        ((BookInfoResponse.BookInfoItem) item).setPosition(xml
                                                .nextText());
                                        break;
                                    case "lendCheck":
                                        ((BookInfoResponse.BookInfoItem) item).setLendCheck(xml
                                                .nextText());
                                        break;
                                    case "lendCheckMsg":
                                        ((BookInfoResponse.BookInfoItem) item).setLendCheckMsg(xml
                                                .nextText());
                                        break;
                                    case "returnDt":
                                        ((BookInfoResponse.BookInfoItem) item).setReturnDt(xml
                                                .nextText());
                                        break;
                                }
                            } else if ("/SLIMA.openapi.Lend.cls".equals(url)
                                    || "/SLIMA.openapi.CheckLend.cls".equals(url)) {
                                // Both lend paths reduce the reply to one message on LendResult,
                                // beside the result code and message read above for every path.
                                switch (name) {
                                    case "message":
                                        ((LendResult) response).setMessage(xml.nextText());
                                        break;
                                }
                            } else if ("/tagInfo.do".equals(url)) {
                                // Only tagSecure is taken, handed as raw text to MessageResult.
                                switch (name) {
                                    case "tagSecure":
                                        ((MessageResult) response).setTagSecure(xml.nextText());
                                        break;
                                }
                            } else if ("/pushList.do".equals(url)
                                    || "/meetPushList.do".equals(url)) {
                                // Both push-list paths share PushMessageListResponse and the same tags,
                                // and their items are added on </item>.
                                switch (name) {
                                    // totCnt and page are page-level values on the response, and
                                    // the four push tags fill the current PushItem.
                                    case "totCnt":
                                        ((PushMessageListResponse) response).setTotCnt(xml.nextText());
                                        break;
                                    case "page":
                                        ((PushMessageListResponse) response).setPage(xml.nextText());
                                        break;

                                    case "item":
                                        item = new PushMessageListResponse.PushItem();
                                        break;
                                    case "pushGB":
                                        ((PushMessageListResponse.PushItem) item).setPushGb(xml.nextText());
                                        break;
                                    case "pushId":
                                        ((PushMessageListResponse.PushItem) item).setPushId(xml.nextText());
                                        break;
                                    case "pushDt":
                                        ((PushMessageListResponse.PushItem) item).setPushDt(xml.nextText());
                                        break;
                                    case "pushMsg":
                                        ((PushMessageListResponse.PushItem) item).setPushMsg(xml.nextText());
                                        break;
                                }
                            } else if (url.startsWith("/memoList.do")) {
                                // This uses startsWith like the seat history path, so requests
                                // with a query string still reach this branch and its </item>
                                // counterpart.
                                switch (name) {
                                    case "totCnt":
                                        ((MemoListResponse) response).setTotCnt(xml.nextText());
                                        break;
                                    case "page":
                                        ((MemoListResponse) response).setPage(xml.nextText());
                                        break;

                                    case "item":
                                        item = new MemoListResponse.MemoItem();
                                        break;
                                    case "seqID":
                                        ((MemoListResponse.MemoItem) item).setSeqId(xml.nextText());
                                        break;
                                    case "groupId":
                                        ((MemoListResponse.MemoItem) item).setGroupId(xml.nextText());
                                        break;
                                    case "contents":
                                        ((MemoListResponse.MemoItem) item).setContents(xml.nextText());
                                        break;
                                    case "userID":
                                        ((MemoListResponse.MemoItem) item).setUserId(xml.nextText());
                                        break;
                                    case "userName":
                                        ((MemoListResponse.MemoItem) item).setUserName(xml.nextText());
                                        break;
                                    case "memoDt":
                                        ((MemoListResponse.MemoItem) item).setMemoDt(xml.nextText());
                                        break;
                                }
                            } else if ("/memoMain.do".equals(url)) {
                                // memoMain has no count or page tags. Each item becomes a
                                // MemoGroupItem with id, name and new count, appended on </item>.
                                switch (name) {
                                    case "item":
                                        item = new MemoMainResponse.MemoGroupItem();
                                        break;
                                    case "groupId":
                                        ((MemoMainResponse.MemoGroupItem) item).setGroupId(xml.nextText());
                                        break;
                                    case "groupNm":
                                        ((MemoMainResponse.MemoGroupItem) item).setGroupName(xml.nextText());
                                        break;
                                    case "newCnt":
                                        ((MemoMainResponse.MemoGroupItem) item).setNewCount(xml.nextText());
                                        break;
                                }
                            } else if ("/groupList.do".equals(url)) {
                                // totCnt and page go on the response, and each item becomes a
                                // GroupItem carrying the raw newYn text.
                                switch (name) {
                                    case "totCnt":
                                        ((GroupListResponse) response).setTotCnt(xml.nextText());
                                        break;
                                    case "page":
                                        ((GroupListResponse) response).setPage(xml.nextText());
                                        break;

                                    case "item":
                                        item = new GroupListResponse.GroupItem();
                                        break;
                                    case "groupId":
                                        ((GroupListResponse.GroupItem) item).setGroupId(xml.nextText());
                                        break;
                                    case "groupNm":
                                        ((GroupListResponse.GroupItem) item).setGroupName(xml.nextText());
                                        break;
                                    case "newYn":
                                        ((GroupListResponse.GroupItem) item).setNewYn(xml.nextText());
                                        break;
                                }
                            } else if ("/studyRoomList.do".equals(url)
                                    || "/meetRoomList.do".equals(url)) {
                                // Two room-list paths share RoomListResponse, and each item holds
                                // only roomName and seatCnt.
                                switch (name) {
                                    case "item":
                                        item = new RoomListResponse.RoomItem();
                                        break;
                                    case "roomName":
                                        ((RoomListResponse.RoomItem) item).setRoomName(xml.nextText());
                                        break;
                                    case "seatCnt":
                                        ((RoomListResponse.RoomItem) item).setSeatCnt(xml.nextText());
                                        break;
                                }
                            } else if ("/studyRoomMap.do".equals(url)
                                    || "/meetRoomMap.do".equals(url)) {
                                // The map reply has two levels: time_list starts a MapRoomItem in
                                // item and time_info starts a MapSeatItem in mapSeat. For
                                // <time_list><timePeriod>09</timePeriod><time_info>…</time_info><time_info>…</time_info></time_list>,
                                // each </time_info> adds one seat to that room's getSeats, two in
                                // all, and </time_list> adds the room to the response.
                                switch (name) {
                                    case "selectDay":
                                        ((MapResponse) response).setSelectDay(xml.nextText());
                                        break;

                                    // selectDay and roomName are page-level fields on MapResponse,
                                    // read wherever they occur in the reply.
                                    case "roomName":
                                        ((MapResponse) response).setRoomName(xml.nextText());
                                        break;

                                    case "time_list":
                                        item = new MapResponse.MapRoomItem();
                                        break;
                                    case "timePeriod":
                                        ((MapResponse.MapRoomItem) item).setTimePeriod(xml.nextText());
                                        break;
                                    case "time_info":
                                        mapSeat = new MapResponse.MapSeatItem();
                                        break;
                                    // time_room_no and time_status write to mapSeat directly, so
                                    // they are expected only inside a time_info element.
                                    case "time_room_no":
                                        mapSeat.setTimeRoomNo(xml.nextText());
                                        break;
                                    case "time_status":
                                        mapSeat.setTimeStatus(xml.nextText());
                                        break;
                                }
                            } else if ("/mySelSeat.do".equals(url)) {
                                // Each item becomes an ItemCode with room number, room name, seat
                                // number and the raw useYN text, appended to the ItemList on
                                // </item>.
                                switch (name) {
                                    case "item":
                                        item = new ItemList.ItemCode();
                                        break;
                                    case "roomNo":
                                        ((ItemList.ItemCode) item).setRoomNo(xml.nextText());
                                        break;
                                    case "roomName":
                                        ((ItemList.ItemCode) item).setRoomName(xml.nextText());
                                        break;
                                    case "seatNo":
                                        ((ItemList.ItemCode) item).setSeatNo(xml.nextText());
                                        break;
                                    case "useYN":
                                        ((ItemList.ItemCode) item).setUseYn(xml.nextText());
                                        break;
                                }
                            } else if ("/noticeList.do".equals(url)) {
                                // The total count goes on the response, and each item becomes a
                                // Notice. Its end tag appends it through getNotices rather than
                                // getItems.
                                switch (name) {
                                    case "totCnt":
                                        ((NoticeResponse) response).setTotalCount(xml.nextText());
                                        break;
                                    case "item":
                                        item = new NoticeResponse.Notice();
                                        break;
                                    case "noticeId":
                                        ((NoticeResponse.Notice) item).setNoticeId(xml.nextText());
                                        break;
                                    case "title":
                                        ((NoticeResponse.Notice) item).setTitle(xml.nextText());
                                        break;
                                    case "contents":
                                        ((NoticeResponse.Notice) item).setContents(xml.nextText());
                                        break;
                                    case "userId":
                                        ((NoticeResponse.Notice) item).setUserId(xml.nextText());
                                        break;
                                    case "userNm":
                                        ((NoticeResponse.Notice) item).setUserName(xml.nextText());
                                        break;
                                    case "noticeDt":
                                        ((NoticeResponse.Notice) item).setNoticeDate(xml.nextText());
                                        break;
                                }
                            } else if ("/help.do".equals(url)) {
                                // Each item holds just one image address, taken from imgURL.
                                switch (name) {
                                    case "item":
                                        item = new HelpResponse.HelpItem();
                                        break;
                                    case "imgURL":
                                        ((HelpResponse.HelpItem) item).setImgUrl(xml.nextText());
                                        break;
                                }
                            } else if ("/myBookList.do".equals(url)) {
                                // totCnt and page go on the response, and each item becomes a
                                // MyBook with six text fields.
                                switch (name) {
                                    case "totCnt":
                                        ((MyBookResponse) response).setTotCnt(xml.nextText());
                                        break;
                                    case "page":
                                        ((MyBookResponse) response).setPage(xml.nextText());
                                        break;

                                    case "item":
                                        item = new MyBookResponse.MyBook();
                                        break;
                                    case "bookId":
                                        ((MyBookResponse.MyBook) item).setBookId(xml.nextText());
                                        break;
                                    case "bookTitle":
                                        ((MyBookResponse.MyBook) item).setBookTitle(xml.nextText());
                                        break;
                                    case "author":
                                        ((MyBookResponse.MyBook) item).setAuthor(xml.nextText());
                                        break;
                                    case "publisher":
                                        ((MyBookResponse.MyBook) item).setPublisher(xml.nextText());
                                        break;
                                    case "pubYear":
                                        ((MyBookResponse.MyBook) item).setPubYear(xml.nextText());
                                        break;
                                    case "markNo":
                                        ((MyBookResponse.MyBook) item).setMarkNo(xml.nextText());
                                        break;
                                }
                            } else if ("/pushSettingList.do".equals(url)) {
                                // These records go into PushListResponse, not the
                                // PushMessageListResponse used by the push-list paths.
                                switch (name) {
                                    // Each item becomes a setting entry with id, name and the raw
                                    // pushUse text, appended on </item>.
                                    case "item":
                                        item = new PushListResponse.PushItem();
                                        break;
                                    case "pushID":
                                        ((PushListResponse.PushItem) item).setPushId(xml.nextText());
                                        break;
                                    case "pushName":
                                        ((PushListResponse.PushItem) item).setPushName(xml.nextText());
                                        break;
                                    case "pushUse":
                                        ((PushListResponse.PushItem) item).setPushUse(xml.nextText());
                                        break;
                                }
                            }
                            // This ends the start-tag handling. Tags that no branch matches, and
                            // paths that no branch matches, are skipped without error, leaving
                            // only the result code and message set.
                            break;

                        // Text events are ignored because leaf text is already read through
                        // nextText. Whitespace between tags also lands here.
                        case XmlPullParser.TEXT:
                            break;

                        // Only container end tags reach this case. Each one appends the current
                        // entry to the list chosen by the path, using the same path tests as the
                        // start-tag chain.
                        case XmlPullParser.END_TAG:
                            String endName = xml.getName();
                            // Paths whose entries close with </item> are handled here, and the
                            // search path again checks instanceof first so staff and book results
                            // go to their own lists. An </item> on a path not listed, such as
                            // /searchBookDetail.do, is ignored. An empty <item/> still produces a
                            // start and an end event, so it is appended with no fields set.
                            if (endName.equals("item")) {
                                if ("/SLIMA.openapi.LendHistoryList.cls".equals(url)) {
                                    ((ScheduleGroup) response).getItems().add(
                                            (ScheduleGroup.ScheduleItem) item);
                                } else if ("/SLIMA.openapi.LendList.cls".equals(url)) {
                                    ((ReservationGroup) response).getItems().add(
                                            (ReservationGroup.ReservationItem) item);
                                } else if ("/bookReviewList.do".equals(url)) {
                                    ((BookReviewResponse) response).getItems().add(
                                            (BookReviewResponse.BookReviewItem) item);
                                } else if (url.startsWith("/mySeatHist.do")) {
                                    ((SeatGroup) response).getItems().add((SeatGroup.SeatItem) item);
                                } else if ("/SLIMA.openapi.Search.cls".equals(url) && response instanceof SearchResponse) {
                                    ((SearchResponse) response).getItems().add((SearchResponse.StaffEntry) item);
                                } else if ("/SLIMA.openapi.Search.cls".equals(url)) {
                                    ((BookSearchResponse) response).getItems().add(
                                            (BookSearchResponse.BookSearchItem) item);
                                } else if ("/pushList.do".equals(url) || "/meetPushList.do".equals(url)) {
                                    ((PushMessageListResponse) response).getItems().add(
                                            (PushMessageListResponse.PushItem) item);
                                } else if (url.startsWith("/memoList.do")) {
                                    ((MemoListResponse) response).getItems().add(
                                            (MemoListResponse.MemoItem) item);
                                } else if ("/memoMain.do".equals(url)) {
                                    ((MemoMainResponse) response).getItems().add(
                                            (MemoMainResponse.MemoGroupItem) item);
                                } else if ("/seatStatusList.do".equals(url)) {
                                    ((SeatList) response).getItems().add((SeatList.RoomSeat) item);
                                } else if ("/groupList.do".equals(url)) {
                                    ((GroupListResponse) response).getItems().add(
                                            (GroupListResponse.GroupItem) item);
                                } else if ("/mySelSeat.do".equals(url)) {
                                    ((ItemList) response).getItems().add((ItemList.ItemCode) item);
                                } else if ("/noticeList.do".equals(url)) {
                                    ((NoticeResponse) response).getNotices().add((NoticeResponse.Notice) item);
                                } else if ("/myBookList.do".equals(url)) {
                                    ((MyBookResponse) response).getItems().add((MyBookResponse.MyBook) item);
                                } else if ("/studyRoomList.do".equals(url) || "/meetRoomList.do".equals(url)) {
                                    ((RoomListResponse) response).getItems().add((RoomListResponse.RoomItem) item);
                                } else if ("/pushSettingList.do".equals(url)) {
                                    ((PushListResponse) response).getItems().add((PushListResponse.PushItem) item);
                                } else if ("/help.do".equals(url)) {
                                    ((HelpResponse) response).getItems().add((HelpResponse.HelpItem) item);
                                } else if ("/getBookInfo.do".equals(url)) {
                                    ((BookInfoResponse) response).getItems().add((BookInfoResponse.BookInfoItem) item);
                                } else if ("/memberStatusList.do".equals(url)) {
                                    ((MemberStatusList) response).getItems().add((MemberStatusList.MemberStatusItem) item);
                                }
                            } else if (endName.equals("library")) {
                                // Only /mySeatStatus.do uses library as a container; the same tag
                                // on another path is ignored.
                                if ("/mySeatStatus.do".equals(url)) {
                                    ((SeatReservationList) response).getSeats().add((SeatReservationList.SeatInfo) item);
                                }
                            } else if (endName.equals("studyRoom")) {
                                // The studyRoom entry is appended to the same reservation list
                                // that the meetRoom path fills, but from the /mySeatStatus.do
                                // reply.
                                if ("/mySeatStatus.do".equals(url)) {
                                    ((SeatReservationList) response).getRoomReservations().add((SeatReservationList.RoomReservation) item);
                                }
                            } else if (endName.equals("meetRoom")) {
                                // The meetRoom end tag is honoured only for its own path, so a
                                // meetRoom element in another reply never adds an entry.
                                if ("/myMeetRoomSeatStatus.do".equals(url)) {
                                    ((SeatReservationList) response).getRoomReservations().add((SeatReservationList.RoomReservation) item);
                                }
                            } else if (endName.equals("time_list")) {
                                // The finished room, with all the seats already attached by
                                // earlier time_info end tags, is added to the MapResponse items.
                                if ("/studyRoomMap.do".equals(url) || "/meetRoomMap.do".equals(url)) {
                                    ((MapResponse) response).getItems().add((MapResponse.MapRoomItem) item);
                                }
                            } else if (endName.equals("time_info")) {
                                // This appends to the seats of the room entry held in item, so
                                // item must still hold the enclosing MapRoomItem when </time_info>
                                // arrives.
                                if ("/studyRoomMap.do".equals(url) || "/meetRoomMap.do".equals(url)) {
                                    ((MapResponse.MapRoomItem) item).getSeats().add(mapSeat);
                                }
                            } else if (endName.equals("subData")) {
                                // Each closed subData becomes one entry of the detail list, in
                                // document order.
                                if ("/searchBookDetail.do".equals(url)) {
                                    ((SearchBookDetailResponse) response).getItems().add((SearchBookDetailResponse.BookDetailItem) item);
                                }
                            } else if (endName.equals("useMonthList")) {
                                // Each closed useMonthList becomes one TimeSlot on the
                                // DateSchedule, in document order.
                                if ("/myPageStudy.do".equals(url)) {
                                    ((DateSchedule) response).getItems().add((DateSchedule.TimeSlot) item);
                                }
                            }
                            break;

                    }
                    // Any XmlPullParserException from next or nextText leaves the loop for the
                    // catch. Entries closed before the error stay in the response, and the open
                    // one is dropped.
                    eventType = xml.next();
                }

            } catch (XmlPullParserException e) {
                // Errors are only printed. The method still returns response, holding whatever
                // fields and entries were set before the failure.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns null for empty input or failed instantiation. Otherwise it returns the instance
        // created above, filled in place.
        return response;
    }
}
