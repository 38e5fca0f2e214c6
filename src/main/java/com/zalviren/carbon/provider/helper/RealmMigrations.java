/*
 * Upgrades a stored Realm schema one step at a time from the file's version up to 50, reshaping
 * classes and copying or discarding data on the way. migrate tests oldVersion against each
 * threshold in ascending order. For each threshold it passes, it wraps that step's schema edits
 * and row transforms in an OnAsyncGetter, hands the getter and the step's starting version to
 * RealmMigrationHelper.migrateAsync, then raises oldVersion to the threshold so later tests see
 * the new floor. All getters capture the same RealmSchema and DynamicRealm taken at the start. Any
 * exception is caught once at the end, clears the V6-migration flag and is rethrown as a
 * RuntimeException.
 */
package com.zalviren.carbon.provider.helper;

import androidx.annotation.NonNull;

import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncGetter;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements Realm's RealmMigration contract, so Realm calls migrate with a DynamicRealm whose
 * schema is edited by class and field name rather than through compiled model classes. The only
 * instance state is TAG, so nothing carries over from one migrate call to the next.
 */
public class RealmMigrations implements RealmMigration {

    /**
     * Built from the runtime class, so a subclass would tag its log and breadcrumb calls with its
     * own simple name. The anonymous getters and lambdas inside migrate read it through the
     * enclosing instance.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Creates a class named clazzName with a String primary key id and a list of Long post ids
     * named interactedPostIds. Step 40 calls it for LikedPostIds and CommentedPostIds, so both get
     * the same layout; ReportedPostIds from step 23 has the same shape but names its list
     * reportedPostIds. The null check on the created schema follows the pattern used inline
     * throughout migrate.
     */
    private void migrateInteractionPostIds(RealmSchema schema, String clazzName) {
        RealmObjectSchema likedPostSchema = schema.create(clazzName);
        if (likedPostSchema != null) {
            // The String primary key means each row is found by a text id, and the list holds
            // boxed Long values.
            likedPostSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("interactedPostIds", Long.class);
        }
    }

    /**
     * Walks oldVersion upward through fixed thresholds from 15 to 50, with no threshold at 17. A
     * block runs only when the version so far is below its threshold, submits its work with that
     * starting version, then sets oldVersion to the threshold. So a file at 24 skips every block
     * up to 24 and runs 25 through 50 in order. newVersion appears only in the opening log call,
     * so the chain ends at 50 whatever value it holds, and a file already at 50 or above runs no
     * block.
     */
    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        Logger.a(TAG, "migrate() called with: realm = [" + realm + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
        // Every step sits inside this one try, so the first exception thrown in any block skips
        // all later blocks and the final log line.
        try {
            // DynamicRealm exposes an editable schema
            RealmSchema schema = realm.getSchema();

            // Step to 15. Example: a file at 13 enters here and, because each block reassigns
            // oldVersion, also enters the blocks for 16, 18, 19 and onward, each handing
            // migrateAsync the version the previous block left (13, then 15, then 16). Each
            // schema.get below is null-checked, so a class missing from the file skips only its
            // own edits and the rest of the step still runs.
            if (oldVersion < 15) {
                // The step's work is an anonymous OnAsyncGetter. It can use schema and realm
                // because both are effectively final, but oldVersion is reassigned right after
                // this call, so the version travels as the second argument instead. Java evaluates
                // that argument at the call, which here is the value before this block raised it.
                RealmMigrationHelper.migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                            @Override
                            public Boolean onGet() {
                                // Component gains four rating and review switches as non-nullable
                                // booleans. No transform runs, so existing components get the
                                // schema's starting value for a new field. Step 27 moves these
                                // four, together with isHidden, into a linked Settings object and
                                // removes them from Component.
                                RealmObjectSchema componentSchema = schema.get("Component");
                                if (componentSchema != null) {
                                    componentSchema
                                            .addField("isRatingsEnabled", boolean.class)
                                            .addField("showAverageRating", boolean.class)
                                            .addField("isReviewEnabled", boolean.class)
                                            .addField("isAnonymousReviewEnabled", boolean.class);

                                }

                                // Session and Item receive the same pair of aggregate fields, a
                                // float averageRating and a long ratingCount. The per-user rating
                                // values go on the two exchange classes below.
                                RealmObjectSchema sessionSchema = schema.get("Session");
                                if (sessionSchema != null) {
                                    sessionSchema
                                            .addField("averageRating", float.class)
                                            .addField("ratingCount", long.class);
                                }

                                RealmObjectSchema itemSchema = schema.get("Item");
                                if (itemSchema != null) {
                                    itemSchema
                                            .addField("averageRating", float.class)
                                            .addField("ratingCount", long.class);
                                }

                                // SessionExchange and ItemExchange each get the same three
                                // per-user fields: a float rating, a nullable String review and
                                // the isRatingAnonymous flag.
                                RealmObjectSchema sessionExchangeSchema = schema.get("SessionExchange");
                                if (sessionExchangeSchema != null) {
                                    sessionExchangeSchema
                                            .addField("rating", float.class)
                                            .addField("review", String.class)
                                            .addField("isRatingAnonymous", boolean.class);
                                }

                                RealmObjectSchema itemExchangeSchema = schema.get("ItemExchange");
                                if (itemExchangeSchema != null) {
                                    itemExchangeSchema
                                            .addField("rating", float.class)
                                            .addField("review", String.class)
                                            .addField("isRatingAnonymous", boolean.class);
                                }

                                // User loses notificationKey, appId and uid in one chain, with
                                // each removal expecting the field to be present. uid comes back
                                // in step 21 as a String field with no data.
                                RealmObjectSchema userSchema = schema.get("User");
                                if (userSchema != null) {
                                    userSchema.removeField("notificationKey")
                                            .removeField("appId")
                                            .removeField("uid");
                                }
                                // The Boolean handed back goes to RealmMigrationHelper; no getter
                                // in this class returns false, and a failing step ends the
                                // migration only by throwing.
                                return true;
                            }
                        },
                        oldVersion);
                // Raised only after migrateAsync has been called, so the block for 16 sees 15 and
                // runs next. Moving this line above the call would hand the helper 15 instead of
                // the version this step started from.
                oldVersion = 15;
            }

            // Step to 16. uid is removed only when User still has it, so the step changes nothing
            // for a file where the removal in step 15 already took effect and the field is gone.
            if (oldVersion < 16) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema userSchema = schema.get("User");
                                              if (userSchema != null && userSchema.hasField("uid")) {
                                                  userSchema.removeField("uid");
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 16;
            }

            // Step to 18. A file that started at 16 or lower always arrives here with oldVersion
            // equal to 16, because the block above set it. So only a file stored at exactly 17
            // takes the else branch.
            if (oldVersion < 18) {
                // Example: a start at 14 becomes 15, then 16, then lands in this branch, which
                // creates SearchHistory and adds the no-track flags. A start at 17 skips those
                // flags and only creates SearchHistory.
                if (oldVersion == 16) {
                    RealmMigrationHelper.migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                                          @Override
                                                          public Boolean onGet() {
                                                              // SearchHistory is keyed by the query text itself,
                                                              // so a repeated query maps to the same row, with
                                                              // eventId and searchDate stored alongside it.
                                                              RealmObjectSchema searchHistorySchema = schema.create("SearchHistory");
                                                              if (searchHistorySchema != null) {
                                                                  searchHistorySchema
                                                                          .addField("query", String.class, FieldAttribute.PRIMARY_KEY)
                                                                          .addField("eventId", long.class)
                                                                          .addField("searchDate", long.class);
                                                              }

                                                              // Filter, Track and Badge all get isNoTrack, and
                                                              // Filter also a name. Step 50 renames isNoTrack to
                                                              // isNoLane on each of these classes, by which time
                                                              // Badge has become Group.
                                                              RealmObjectSchema filterSchema = schema.get("Filter");
                                                              if (filterSchema != null) {
                                                                  filterSchema
                                                                          .addField("isNoTrack", boolean.class)
                                                                          .addField("name", String.class);
                                                              }

                                                              RealmObjectSchema trackSchema = schema.get("Track");
                                                              if (trackSchema != null) {
                                                                  trackSchema
                                                                          .addField("isNoTrack", boolean.class);
                                                              }

                                                              RealmObjectSchema badgeSchema = schema.get("Badge");
                                                              if (badgeSchema != null) {
                                                                  badgeSchema
                                                                          .addField("isNoTrack", boolean.class);
                                                              }
                                                              return true;
                                                          }
                                                      },
                            oldVersion);
                } else {
                    // Reached only from version 17, where SearchHistory is still created but the
                    // Filter, Track and Badge fields are not added.
                    RealmMigrationHelper.migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                                          @Override
                                                          public Boolean onGet() {
                                                              RealmObjectSchema searchHistorySchema = schema.create("SearchHistory");
                                                              if (searchHistorySchema != null) {
                                                                  searchHistorySchema
                                                                          .addField("query", String.class, FieldAttribute.PRIMARY_KEY)
                                                                          .addField("eventId", long.class)
                                                                          .addField("searchDate", long.class);
                                                              }
                                                              return true;
                                                          }
                                                      },
                            oldVersion);
                }
                oldVersion = 18;
            }

            // Step to 19. Preference is a generic key and value row tied to a target by linkType
            // and linkId. Step 40 reads the entries whose linkType is Event and whose key is
            // home-layout to fill EventApp.homeLayout.
            if (oldVersion < 19) {

                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema preferenceSchema = schema.create("Preference");
                                              if (preferenceSchema != null) {
                                                  preferenceSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("linkType", String.class)
                                                          .addField("linkId", long.class)
                                                          .addField("key", String.class)
                                                          .addField("value", String.class);
                                              }

                                              // Banner stores a picture, a target described by
                                              // targetType, targetId and targetUrl, and an
                                              // orderValue. Step 45 removes the Event banners list
                                              // built just below.
                                              RealmObjectSchema bannerSchema = schema.create("Banner");
                                              if (bannerSchema != null) {
                                                  bannerSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("eventId", long.class)
                                                          .addField("pictureUrl", String.class)
                                                          .addField("targetType", String.class)
                                                          .addField("targetId", long.class)
                                                          .addField("targetUrl", String.class)
                                                          .addField("orderValue", int.class);
                                              }

                                              // The Event lists are added only when both new
                                              // classes exist, since addRealmListField needs the
                                              // target schema object. Event then holds preferences
                                              // and banners as lists of links.
                                              if (bannerSchema != null && preferenceSchema != null) {
                                                  RealmObjectSchema eventSchema = schema.get("Event");
                                                  if (eventSchema != null) {
                                                      eventSchema.addRealmListField("preferences", preferenceSchema)
                                                              .addRealmListField("banners", bannerSchema);
                                                  }
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 19;
            }

            // Step to 20. Session goes from a regions list to a single region link, so both Region
            // and Session must exist before anything changes.
            if (oldVersion < 20) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema regionSchema = schema.get("Region");
                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null && regionSchema != null) {
                                                  sessionSchema.addRealmObjectField("region", regionSchema)
                                                          .transform(dynamicRealmObject -> {
                                                              // The transform must run before removeField(regions)
                                                              // in the chain, because it reads that list. Example:
                                                              // a session whose regions hold R3 then R8 gets
                                                              // region R3, and R8 is lost with the list. When
                                                              // ListUtils.n rejects the list, get(0) is never
                                                              // reached and region stays unset.
                                                              RealmList<DynamicRealmObject> objects = dynamicRealmObject.getList("regions");
                                                              if (ListUtils.n(objects)) {
                                                                  DynamicRealmObject regionObj = objects.get(0);
                                                                  if (regionObj != null) {
                                                                      dynamicRealmObject.set("region", regionObj);
                                                                  }
                                                              }
                                                          })
                                                          .removeField("regions");
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 20;
            }

            // Step to 21. Meeting gains isResponded, and User gets uid back as a nullable String
            // with no values copied in.
            if (oldVersion < 21) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema meetingSchema = schema.get("Meeting");
                                              if (meetingSchema != null) {
                                                  meetingSchema.addField("isResponded", boolean.class);
                                              }

                                              RealmObjectSchema userSchema = schema.get("User");
                                              if (userSchema != null) {
                                                  userSchema.addField("uid", String.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 21;
            }

            // Step to 22, done in three separate migrateAsync calls that all carry version 21.
            // QrItem is created only when no class of that name exists, and is keyed by
            // componentId with an indexed eventId.
            if (oldVersion < 22) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              if (schema.get("QrItem") == null) {
                                                  RealmObjectSchema qrSchema = schema.create("QrItem");
                                                  qrSchema
                                                          .addField("componentId", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("eventId", long.class, FieldAttribute.INDEXED)
                                                          .addField("code", String.class)
                                                          .addField("qrImage", String.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);

                // Session gets createdAt and updatedAt as Strings here; step 25 removes both
                // again.
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null) {
                                                  sessionSchema
                                                          .addField("createdAt", String.class)
                                                          .addField("updatedAt", String.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);

                // Component.eventId becomes a long. A field's type cannot be changed in place, so
                // the value goes through a temporary indexed field: add newEventId, copy each row,
                // drop eventId, then rename. The rename comes after the removal so the name
                // eventId is free.
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema componentSchema = schema.get("Component");
                                              if (componentSchema != null) {
                                                  // Change eventId from int to long
                                                  componentSchema
                                                          .addField("newEventId", long.class, FieldAttribute.INDEXED)
                                                          .transform(dynamicRealmObject -> {
                                                              // getInt reads the stored value and setLong widens
                                                              // it without loss, e.g. 42 becomes 42L; no int value
                                                              // is too large for a long.
                                                              int eventId = dynamicRealmObject.getInt("eventId");
                                                              dynamicRealmObject.setLong("newEventId", eventId);
                                                          })
                                                          .removeField("eventId")
                                                          .renameField("newEventId", "eventId");
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 22;
            }

            // Step to 23. ReportedPostIds holds one row per String id with a list of reported post
            // ids, the same shape migrateInteractionPostIds gives its two classes in step 40.
            if (oldVersion < 23) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema reportedPostSchema = schema.create("ReportedPostIds");
                                              if (reportedPostSchema != null) {
                                                  reportedPostSchema
                                                          .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                                          .addRealmListField("reportedPostIds", Long.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 23;
            }

            // Step to 24. UserBoard rows pair a String primary key with a long timestamp.
            if (oldVersion < 24) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema mySessionSchema = schema.create("UserBoard");
                                              if (mySessionSchema != null) {
                                                  mySessionSchema
                                                          .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("timestamp", long.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 24;
            }

            // Step to 25. Removes the two Session String timestamps that step 22 added.
            if (oldVersion < 25) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null) {
                                                  sessionSchema
                                                          .removeField("createdAt")
                                                          .removeField("updatedAt");
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 25;
            }

            // Step to 26. User.info is split into the new title and company fields and then
            // removed, so the transform has to come before removeField(info) in the chain.
            if (oldVersion < 26) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema userSchema = schema.get("User");
                                              if (userSchema != null) {
                                                  userSchema.addField("title", String.class)
                                                          .addField("company", String.class)
                                                          .transform(dynamicObject -> {
                                                              String info = dynamicObject.getString("info");
                                                              // info is split only when TextUtilsFrame.p accepts
                                                              // it. The pattern cuts at any one of the characters
                                                              // * / @ , - and at the standalone word at; the \\b
                                                              // word boundaries keep words such as cat or attic
                                                              // whole.
                                                              if (TextUtilsFrame.p(info)) {
                                                                  String[] data = info.split("([*/@,-])|(\\bat\\b)");
                                                                  // Examples: Designer @ Lab gives title Designer and
                                                                  // company Lab; Lead - Sales - North gives Lead and
                                                                  // Sales and drops North; Engineer alone gives only a
                                                                  // title; -Sales gives an empty title and company
                                                                  // Sales. A string made only of delimiters, such as a
                                                                  // single comma, splits to an empty array because
                                                                  // Java drops trailing empty strings, so neither
                                                                  // branch runs.
                                                                  if (data.length == 1) {
                                                                      dynamicObject.setString("title", data[0].trim());
                                                                  } else if (data.length > 1) {
                                                                      dynamicObject.setString("title", data[0].trim());
                                                                      dynamicObject.setString("company", data[1].trim());
                                                                  }
                                                              }
                                                          })
                                                          .removeField("info");
                                              }

                                              // Banner gets webPlatform and forwardData, and Track
                                              // an orderValue. Neither class gets a transform, so
                                              // existing rows keep the schema's starting values.
                                              RealmObjectSchema bannerSchema = schema.get("Banner");
                                              if (bannerSchema != null) {
                                                  bannerSchema.addField("webPlatform", String.class)
                                                          .addField("forwardData", boolean.class);
                                              }

                                              RealmObjectSchema trackSchema = schema.get("Track");
                                              if (trackSchema != null) {
                                                  trackSchema.addField("orderValue", int.class);
                                              }


                                              // create time fix
                                              RealmObjectSchema dynamicPostSchema = schema.get("Post");
                                              // Post.createdAt goes from a String to an indexed
                                              // long by the same add, copy, remove, rename
                                              // sequence used for Component.eventId in step 22.
                                              if (dynamicPostSchema != null) {
                                                  dynamicPostSchema
                                                          .addField("newCreatedAt", long.class, FieldAttribute.INDEXED)
                                                          .transform(dynamicRealmObject -> {
                                                              // Parsing happens per row inside its own try, so one
                                                              // bad value does not stop the transform. Example:
                                                              // 12345 becomes 12345L. A value such as abc, or a
                                                              // null string, makes Long.parseLong throw
                                                              // NumberFormatException; that exception is caught
                                                              // and passed to Logger.e, and that row's
                                                              // newCreatedAt keeps whatever the new field started
                                                              // with.
                                                              try {
                                                                  String createdAt = dynamicRealmObject.getString("createdAt");
                                                                  dynamicRealmObject.setLong("newCreatedAt",
                                                                          Long.parseLong(createdAt));
                                                              } catch (Exception ignored) {
                                                                  Logger.e(TAG, "apply: dynamicPost created at migration",
                                                                          ignored);
                                                              }
                                                          })
                                                          .removeField("createdAt")
                                                          .renameField("newCreatedAt", "createdAt");


                                                  // Recreate isReporting as an indexed boolean
                                                  dynamicPostSchema
                                                          .addField("newIsReporting", boolean.class, FieldAttribute.INDEXED)
                                                          .transform(dynamicRealmObject -> {
                                                              // Each row's value is copied into the new field
                                                              // first, and only then is the old field dropped and
                                                              // the new one renamed to take its place. A failing
                                                              // read is caught per row and leaves that row's
                                                              // newIsReporting at its starting value.
                                                              try {
                                                                  dynamicRealmObject.setBoolean("newIsReporting", dynamicRealmObject
                                                                          .getBoolean("isReporting"));
                                                              } catch (Exception ignored) {
                                                                  Logger.e(TAG, "apply: dynamicPost isReporting at migration",
                                                                          ignored);
                                                              }
                                                          })
                                                          .removeField("isReporting")
                                                          .renameField("newIsReporting", "isReporting");
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 26;
            }

            // Step to 27. Announcement gets targetType and targetId, and only targetType is
            // filled, from the old url.
            if (oldVersion < 27) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema announcementSchema = schema.get("Announcement");
                                              if (announcementSchema != null) {
                                                  announcementSchema
                                                          .addField("targetType", String.class)
                                                          .addField("targetId", long.class)
                                                          .transform(dynamicRealmObject -> {
                                                              // A row whose url passes TextUtilsFrame.n gets
                                                              // external, and any other row gets no_target. The
                                                              // catch keeps one failing row from ending the
                                                              // transform.
                                                              try {
                                                                  dynamicRealmObject.setString("targetType",
                                                                          TextUtilsFrame.n(dynamicRealmObject.getString("url")) ?
                                                                                  "external" : "no_target");
                                                              } catch (Exception ignored) {
                                                                  Logger.e(TAG, "apply: dynamicAnnouncement targetType at " +
                                                                          "migration", ignored);
                                                              }
                                                          });
                                              }


                                              // Settings is keyed by a long id that, in the
                                              // transform below, equals the owning Component's id.
                                              // showParticipantsOnAgenda and
                                              // isSessionReminderEnabled have no Component
                                              // counterpart to copy from.
                                              RealmObjectSchema settingsSchema = schema.create("Settings");
                                              if (settingsSchema != null) {
                                                  settingsSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("isHidden", boolean.class)
                                                          .addField("isRatingsEnabled", boolean.class)
                                                          .addField("showAverageRating", boolean.class)
                                                          .addField("isReviewEnabled", boolean.class)
                                                          .addField("isAnonymousReviewEnabled", boolean.class)
                                                          .addField("showParticipantsOnAgenda", boolean.class)
                                                          .addField("isSessionReminderEnabled", boolean.class)
                                                  ;
                                              }

                                              // The Component link is attempted only when Settings
                                              // was created, since addRealmObjectField needs its
                                              // target schema.
                                              if (settingsSchema != null) {
                                                  RealmObjectSchema componentSchema = schema.get("Component");
                                                  if (componentSchema != null) {
                                                      // The five removeField calls follow the transform
                                                      // because it reads those very fields; removing them
                                                      // first would leave nothing to copy.
                                                      componentSchema
                                                              .addRealmObjectField("settings", settingsSchema)
                                                              .transform(dynamicRealmObject -> {
                                                                  // For each Component, the transform uses the
                                                                  // captured realm to create a Settings row with the
                                                                  // component's id as primary key, copies the five
                                                                  // switches, turns the two new ones on, and links the
                                                                  // row. Example: component 7 with isHidden true and
                                                                  // isReviewEnabled false gets Settings 7 with
                                                                  // isHidden true, isReviewEnabled false, and
                                                                  // showParticipantsOnAgenda and
                                                                  // isSessionReminderEnabled both true.
                                                                  long idTemp = dynamicRealmObject.getLong("id");
                                                                  DynamicRealmObject settings = realm.createObject("Settings", idTemp);
                                                                  if (settings != null) {
                                                                      settings.setBoolean("isHidden", dynamicRealmObject.getBoolean
                                                                              ("isHidden"));
                                                                      settings.setBoolean("isRatingsEnabled",
                                                                              dynamicRealmObject.getBoolean("isRatingsEnabled"));
                                                                      settings.setBoolean("showAverageRating",
                                                                              dynamicRealmObject.getBoolean("showAverageRating"));
                                                                      settings.setBoolean("isReviewEnabled",
                                                                              dynamicRealmObject.getBoolean("isReviewEnabled"));
                                                                      settings.setBoolean("isAnonymousReviewEnabled",
                                                                              dynamicRealmObject.getBoolean("isAnonymousReviewEnabled"));
                                                                      settings.setBoolean("showParticipantsOnAgenda", true);
                                                                      settings.setBoolean("isSessionReminderEnabled", true);
                                                                      dynamicRealmObject.set("settings", settings);
                                                                  }
                                                              })
                                                              .removeField("isHidden")
                                                              .removeField("isRatingsEnabled")
                                                              .removeField("showAverageRating")
                                                              .removeField("isReviewEnabled")
                                                              .removeField("isAnonymousReviewEnabled");
                                                  }
                                              }

                                              // SessionExchange gets reminderTime as an int. Only
                                              // rows with isAttending true are set, to the value
                                              // of ReminderOption.NO_REMINDER; the rest keep the
                                              // field's starting value.
                                              RealmObjectSchema sessionExchange = schema.get("SessionExchange");
                                              if (sessionExchange != null) {
                                                  sessionExchange
                                                          .addField("reminderTime", int.class)
                                                          .transform(dynamicRealmObject -> {
                                                              if (dynamicRealmObject.getBoolean("isAttending")) {
                                                                  dynamicRealmObject.setInt("reminderTime", ReminderOption
                                                                          .NO_REMINDER.getValue());
                                                              }
                                                          });
                                              }

                                              // Reminder holds one row per reminder id, with the
                                              // session's name and start time stored beside the
                                              // session, event and component ids and an int
                                              // reminderOption.
                                              RealmObjectSchema reminderSchema = schema.create("Reminder");
                                              reminderSchema
                                                      .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                      .addField("reminderOption", int.class)
                                                      .addField("sessionId", long.class)
                                                      .addField("sessionName", String.class)
                                                      .addField("sessionStartTime", long.class)
                                                      .addField("eventId", long.class)
                                                      .addField("componentId", long.class);
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 27;
            }

            // Step to 28. Item gains four fields for a meeting link and a contact email button,
            // with no data copied.
            if (oldVersion < 28) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema itemSchema = schema.get("Item");
                                              if (itemSchema != null) {
                                                  itemSchema
                                                          .addField("meetingLink", String.class)
                                                          .addField("meetingLinkButtonTitle", String.class)
                                                          .addField("isContactEmailExist", boolean.class)
                                                          .addField("contactEmailButtonTitle", String.class);
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 28;
            }

            // Step to 29. Every existing Event is stamped eventType in_person and gatheringType
            // event, so no row is left without a value in either new String field.
            if (oldVersion < 29) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema eventSchema = schema.get("Event");
                                              if (eventSchema != null) {
                                                  eventSchema
                                                          .addField("eventType", String.class)
                                                          .addField("gatheringType", String.class)
                                                          .transform(dynamicRealmObject -> {
                                                              dynamicRealmObject.setString("eventType", "in_person");
                                                              dynamicRealmObject.setString("gatheringType", "event");
                                                          });
                                              }

                                              // LiveStream is created only inside this block
                                              // because its streamProviderData link needs
                                              // ProviderData's schema.
                                              RealmObjectSchema providerSchema = schema.create("ProviderData");
                                              if (providerSchema != null) {
                                                  providerSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("streamProviderType", String.class)
                                                          .addField("url", String.class)
                                                          .addField("code", String.class);

                                                  RealmObjectSchema liveStreamSchema = schema.create("LiveStream");
                                                  if (liveStreamSchema != null) {
                                                      liveStreamSchema
                                                              .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                              .addField("componentId", long.class)
                                                              .addRealmObjectField("streamProviderData", providerSchema);
                                                  }
                                              }

                                              // StreamLiveData and StreamReplayData get the same
                                              // four fields as ProviderData but are separate
                                              // classes, so steps 38, 46 and 47 repeat each field
                                              // addition across all three.
                                              RealmObjectSchema streamLiveSchema = schema.create("StreamLiveData");
                                              if (streamLiveSchema != null) {
                                                  streamLiveSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("streamProviderType", String.class)
                                                          .addField("url", String.class)
                                                          .addField("code", String.class);
                                              }

                                              RealmObjectSchema streamReplaySchema = schema.create("StreamReplayData");
                                              if (streamReplaySchema != null) {
                                                  streamReplaySchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("streamProviderType", String.class)
                                                          .addField("url", String.class)
                                                          .addField("code", String.class);
                                              }

                                              // StreamData links one live and one replay record.
                                              // Session gains streamData and isStreamEnabled only
                                              // when all three stream classes exist.
                                              RealmObjectSchema streamSchema = schema.create("StreamData");
                                              if (streamSchema != null && streamLiveSchema != null && streamReplaySchema != null) {
                                                  streamSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addRealmObjectField("live", streamLiveSchema)
                                                          .addRealmObjectField("replay", streamReplaySchema);

                                                  RealmObjectSchema sessionSchema = schema.get("Session");
                                                  if (sessionSchema != null) {
                                                      sessionSchema
                                                              .addField("isStreamEnabled", boolean.class)
                                                              .addRealmObjectField("streamData", streamSchema);
                                                  }
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 29;
            }

            // Step to 30. Boolean.class, being a boxed type, makes isRecording a nullable field,
            // unlike the primitive boolean fields elsewhere in this class.
            if (oldVersion < 30) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema providerSchema = schema.get("ProviderData");
                                              if (providerSchema != null) {
                                                  providerSchema
                                                          .addField("isRecording", Boolean.class);
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 30;
            }

            // Step to 31. EventLocation.startTime and endTime become nullable indexed Longs
            // through two temporary fields. Each remove in the chain comes before its rename, so
            // the original name is free.
            if (oldVersion < 31) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema eventLocationSchema = schema.get("EventLocation");
                                              if (eventLocationSchema != null) {
                                                  // Change startTime and endTime from String to Long
                                                  eventLocationSchema
                                                          .addField("newStartTime", Long.class, FieldAttribute.INDEXED)
                                                          .addField("newEndTime", Long.class, FieldAttribute.INDEXED)
                                                          .transform(dynamicRealmObject -> {
                                                              // Both parses share one try and run in order.
                                                              // Example: startTime 100 and endTime 200 give 100
                                                              // and 200. startTime 100 and endTime x leave
                                                              // newEndTime unset after the catch. startTime x
                                                              // throws before endTime is read, so even a valid
                                                              // endTime is not copied for that row.
                                                              try {
                                                                  String startTime = dynamicRealmObject.getString("startTime");
                                                                  dynamicRealmObject.setLong("newStartTime", Long.parseLong(startTime));
                                                                  String endTime = dynamicRealmObject.getString("endTime");
                                                                  dynamicRealmObject.setLong("newEndTime", Long.parseLong(endTime));
                                                              } catch (Exception ignored) {
                                                                  Logger.e(TAG, "apply: eventLocation startTime or endTime " +
                                                                          "migration", ignored);
                                                              }
                                                          })
                                                          .removeField("startTime")
                                                          .renameField("newStartTime", "startTime")
                                                          .removeField("endTime")
                                                          .renameField("newEndTime", "endTime");
                                              }

                                              // Filter gains isFavorite with no data copied.
                                              RealmObjectSchema filterSchema = schema.get("Filter");
                                              if (filterSchema != null) {
                                                  filterSchema
                                                          .addField("isFavorite", boolean.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 31;
            }

            // Step to 32. isChatEnabled is added to both Session and LiveStream, the two classes
            // that also share customTabs from step 43.
            if (oldVersion < 32) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null) {
                                                  sessionSchema
                                                          .addField("isChatEnabled", boolean.class);
                                              }

                                              RealmObjectSchema liveStreamSchema = schema.get("LiveStream");
                                              if (liveStreamSchema != null) {
                                                  liveStreamSchema
                                                          .addField("isChatEnabled", boolean.class);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 32;
            }

            // Step to 33. QuestionAndAnswer holds per-target switches; its targetId is a nullable
            // Long while its id is a primitive primary key.
            if (oldVersion < 33) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema qaSchema = schema.create("QuestionAndAnswer");
                                              if (qaSchema != null) {
                                                  qaSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("targetId", Long.class)
                                                          .addField("targetType", String.class)
                                                          .addField("isEnabled", boolean.class)
                                                          .addField("isModerationEnabled", boolean.class)
                                                          .addField("isAnonymousEnabled", boolean.class);
                                              }

                                              // Question's attendeeId is replaced in step 40 by a
                                              // User link, which step 50 in turn swaps for a
                                              // Profile link.
                                              RealmObjectSchema questionSchema = schema.create("Question");
                                              if (questionSchema != null) {
                                                  questionSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("attendeeId", Long.class)
                                                          .addField("body", String.class)
                                                          .addField("status", String.class)
                                                          .addField("updatedAt", long.class);
                                              }

                                              // Session and LiveStream both gain the Q&A and
                                              // polling switches. LiveStream also gets webPlatform
                                              // here, which step 34 moves onto the linked
                                              // ProviderData.
                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null) {
                                                  sessionSchema
                                                          .addField("isQaEnabled", boolean.class)
                                                          .addField("isPollingEnabled", boolean.class);
                                              }

                                              RealmObjectSchema liveStreamSchema = schema.get("LiveStream");
                                              if (liveStreamSchema != null) {
                                                  liveStreamSchema
                                                          .addField("isQaEnabled", boolean.class)
                                                          .addField("isPollingEnabled", boolean.class)
                                                          .addField("webPlatform", String.class);
                                              }

                                              // StreamLiveData and StreamReplayData gain
                                              // webPlatform too; ProviderData gets its own in step
                                              // 34.
                                              RealmObjectSchema streamLiveDataSchema = schema.get("StreamLiveData");
                                              if (streamLiveDataSchema != null) {
                                                  streamLiveDataSchema
                                                          .addField("webPlatform", String.class);
                                              }

                                              RealmObjectSchema streamReplayDataSchema = schema.get("StreamReplayData");
                                              if (streamReplayDataSchema != null) {
                                                  streamReplayDataSchema
                                                          .addField("webPlatform", String.class);
                                              }

                                              // PollResult is keyed by optionId, so each poll
                                              // option has at most one result row with its count
                                              // and percentage.
                                              RealmObjectSchema pollResultSchema = schema.create("PollResult");
                                              if (pollResultSchema != null) {
                                                  pollResultSchema
                                                          .addField("optionId", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("count", int.class)
                                                          .addField("percentage", float.class);
                                              }

                                              // value is REQUIRED, making it a non-nullable
                                              // String; Poll's question and choiceType below are
                                              // declared the same way.
                                              RealmObjectSchema pollOptionSchema = schema.create("PollOption");
                                              if (pollOptionSchema != null) {
                                                  pollOptionSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("value", String.class, FieldAttribute.REQUIRED)
                                                          .addField("isAnswered", boolean.class)
                                                          .addField("optionSelected", boolean.class)
                                                          .addField("optionSelectionActive", boolean.class)
                                                          .addField("percentage", float.class);
                                              }

                                              RealmObjectSchema pollSchema = schema.create("Poll");
                                              // Poll gets its fields only when the option and
                                              // result classes exist, because its two lists need
                                              // their schemas.
                                              if (pollSchema != null && pollOptionSchema != null && pollResultSchema != null) {
                                                  pollSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("question", String.class, FieldAttribute.REQUIRED)
                                                          .addField("isShareResults", boolean.class)
                                                          .addField("choiceType", String.class, FieldAttribute.REQUIRED)
                                                          .addField("orderValue", int.class)
                                                          .addRealmListField("options", pollOptionSchema)
                                                          .addRealmListField("results", pollResultSchema);
                                              }

                                              // PollAnswer is keyed by pollId, so it stores one
                                              // chosen optionId per poll.
                                              RealmObjectSchema pollAnswerSchema = schema.create("PollAnswer");
                                              if (pollAnswerSchema != null) {
                                                  pollAnswerSchema
                                                          .addField("pollId", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("optionId", long.class);
                                              }

                                              // ComponentNotify holds nothing but an id.
                                              RealmObjectSchema componentNotifySchema = schema.create("ComponentNotify");
                                              if (componentNotifySchema != null) {
                                                  componentNotifySchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY);
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 33;
            }

            // Step to 34. webPlatform moves from LiveStream to the ProviderData it links:
            // ProviderData gains the field, the transform copies each stream's value across, and
            // only then is LiveStream.webPlatform removed.
            if (oldVersion < 34) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema providerDataSchema = schema.get("ProviderData");
                                              if (providerDataSchema != null) {
                                                  providerDataSchema
                                                          .addField("webPlatform", String.class)
                                                  ;

                                                  RealmObjectSchema liveStreamSchema = schema.get("LiveStream");
                                                  if (liveStreamSchema != null) {
                                                      liveStreamSchema
                                                              .transform(dynamicRealmObject -> {
                                                                  String webPlatform = dynamicRealmObject.getString("webPlatform");
                                                                  // Streams without streamProviderData are skipped,
                                                                  // and the instanceof check keeps setString from
                                                                  // running on anything but a linked object. If two
                                                                  // streams link the same ProviderData, the one the
                                                                  // transform visits last decides its value.
                                                                  if (!dynamicRealmObject.isNull("streamProviderData")) {
                                                                      Object providerData = dynamicRealmObject.get("streamProviderData");
                                                                      if (providerData instanceof DynamicRealmObject) {
                                                                          ((DynamicRealmObject) providerData).setString("webPlatform",
                                                                                  webPlatform);
                                                                      }
                                                                  }
                                                              })
                                                              .removeField("webPlatform")
                                                      ;
                                                  }
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 34;
            }

            // Step to 35.
            if (oldVersion < 35) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema userSchema = schema.get("User");
                                              // ConnectionV2 is created before the User check, so
                                              // when User is missing the class exists with no
                                              // fields. Otherwise it gets a User link, indexed
                                              // source and target ids, a connection time, and note
                                              // and bookmark data.
                                              RealmObjectSchema connectionSchema = schema.create("ConnectionV2");
                                              if (userSchema != null && connectionSchema != null) {
                                                  connectionSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("status", String.class)
                                                          .addField("sourceId", long.class, FieldAttribute.INDEXED)
                                                          .addField("targetId", long.class, FieldAttribute.INDEXED)
                                                          .addField("connectedAt", long.class)
                                                          .addRealmObjectField("user", userSchema)
                                                          .addField("note", String.class)
                                                          .addField("bookmark", boolean.class)
                                                          .addField("hasNote", boolean.class)
                                                  ;
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 35;
            }

            // Step to 36. Banner gains a name.
            if (oldVersion < 36) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema bannerSchema = schema.get("Banner");
                                              if (bannerSchema != null) {
                                                  bannerSchema
                                                          .addField("name", String.class);
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 36;
            }

            // Step to 37. Settings gains displayMethod.
            if (oldVersion < 37) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema settingsSchema = schema.get("Settings");
                                              if (settingsSchema != null) {
                                                  settingsSchema
                                                          .addField("displayMethod", String.class);
                                              }

                                              RealmObjectSchema itemSchema = schema.get("Item");
                                              // As with ConnectionV2, ContentData is created
                                              // before the Item check. Item then links one
                                              // ContentData and gains booth, cover, chat and
                                              // content-type fields.
                                              RealmObjectSchema contentDataSchema = schema.create("ContentData");
                                              if (itemSchema != null && contentDataSchema != null) {
                                                  contentDataSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("name", String.class)
                                                          .addField("videoProviderType", String.class)
                                                          .addField("videoEmbedCode", String.class)
                                                  ;

                                                  itemSchema
                                                          .addField("boothSize", String.class)
                                                          .addField("coverUrl", String.class)
                                                          .addField("isChatEnabled", boolean.class)
                                                          .addField("contentType", String.class)
                                                          .addRealmObjectField("contentData", contentDataSchema)
                                                  ;
                                              }

                                              // featureTypeId is a nullable Integer, so components
                                              // that predate it hold null rather than 0.
                                              RealmObjectSchema componentSchema = schema.get("Component");
                                              if (componentSchema != null) {
                                                  componentSchema
                                                          .addField("featureTypeId", Integer.class)
                                                  ;
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 37;
            }

            // Step to 38. Settings gains isViewerCountEnabled.
            if (oldVersion < 38) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema settingsSchema = schema.get("Settings");
                                              if (settingsSchema != null) {
                                                  settingsSchema
                                                          .addField("isViewerCountEnabled", boolean.class)
                                                  ;
                                              }

                                              // The three closed-caption fields go on
                                              // ProviderData, StreamLiveData and StreamReplayData
                                              // alike, with isCcEnabled nullable on each.
                                              RealmObjectSchema providerSchema = schema.get("ProviderData");
                                              if (providerSchema != null) {
                                                  providerSchema
                                                          .addField("isCcEnabled", Boolean.class)
                                                          .addField("ccWidgetTextCode", String.class)
                                                          .addField("ccWidgetAudioCode", String.class)
                                                  ;
                                              }

                                              RealmObjectSchema streamLiveSchema = schema.get("StreamLiveData");
                                              if (streamLiveSchema != null) {
                                                  streamLiveSchema
                                                          .addField("isCcEnabled", Boolean.class)
                                                          .addField("ccWidgetTextCode", String.class)
                                                          .addField("ccWidgetAudioCode", String.class)
                                                  ;
                                              }

                                              RealmObjectSchema streamReplaySchema = schema.get("StreamReplayData");
                                              if (streamReplaySchema != null) {
                                                  streamReplaySchema
                                                          .addField("isCcEnabled", Boolean.class)
                                                          .addField("ccWidgetTextCode", String.class)
                                                          .addField("ccWidgetAudioCode", String.class)
                                                  ;
                                              }

                                              // isUnknownUser is removed again in step 50, where
                                              // User gains isUnknown.
                                              RealmObjectSchema userSchema = schema.get("User");
                                              if (userSchema != null) {
                                                  userSchema
                                                          .addField("isUnknownUser", boolean.class)
                                                  ;
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 38;
            }

            // Step to 39.
            if (oldVersion < 39) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              // VideoRoomParticipant is created only inside the
                                              // VideoRoom check, and VideoRoom gets fields only
                                              // when both exist, because its two lists link to
                                              // participants.
                                              RealmObjectSchema videoRoom = schema.create("VideoRoom");
                                              if (videoRoom != null) {
                                                  RealmObjectSchema attendeeSchema = schema.create("VideoRoomParticipant");
                                                  if (attendeeSchema != null) {
                                                      attendeeSchema
                                                              .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                              .addField("userId", long.class)
                                                              .addField("pictureUrl", String.class)
                                                      ;

                                                      // moderators and participants both point at
                                                      // VideoRoomParticipant; step 50 points moderators at
                                                      // a new VideoRoomModerator class instead. status is
                                                      // REQUIRED, so it can never be null.
                                                      videoRoom
                                                              .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                              .addField("componentId", long.class, FieldAttribute.INDEXED)
                                                              .addField("name", String.class)
                                                              .addField("description", String.class)
                                                              .addField("capacity", Integer.class)
                                                              .addField("status", String.class, FieldAttribute.REQUIRED)
                                                              .addField("pictureUrl", String.class)
                                                              .addField("orderValue", int.class)
                                                              .addField("isFull", boolean.class)
                                                              .addRealmListField("moderators", attendeeSchema)
                                                              .addRealmListField("participants", attendeeSchema)
                                                      ;
                                                  }
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 39;
            }

            // Step to 40, the largest step.
            if (oldVersion < 40) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              // AttendeeHolder is keyed by a REQUIRED String id,
                                              // indexes its type, component and relation ids, and
                                              // holds a list of Attendee links. It gets fields
                                              // only when Attendee exists.
                                              RealmObjectSchema holderSchema = schema.create("AttendeeHolder");
                                              if (holderSchema != null) {
                                                  RealmObjectSchema attendeeSchema = schema.get("Attendee");
                                                  if (attendeeSchema != null) {
                                                      holderSchema
                                                              .addField("id", String.class, FieldAttribute.PRIMARY_KEY,
                                                                      FieldAttribute.REQUIRED)
                                                              .addField("attendeeHolderType", int.class, FieldAttribute.INDEXED)
                                                              .addField("componentId", long.class, FieldAttribute.INDEXED)
                                                              .addField("relationId", long.class, FieldAttribute.INDEXED)
                                                              .addRealmListField("attendeeList", attendeeSchema)
                                                      ;
                                                  }
                                              }

                                              // Question swaps its attendeeId number for a User
                                              // link when User exists; the old ids are not carried
                                              // over.
                                              RealmObjectSchema questionSchema = schema.get("Question");
                                              if (questionSchema != null) {
                                                  RealmObjectSchema userSchema = schema.get("User");
                                                  if (userSchema != null) {
                                                      questionSchema
                                                              .removeField("attendeeId")
                                                              .addRealmObjectField("user", userSchema)
                                                      ;
                                                  }
                                              }

                                              // Connection gains eventsTogether, a list of Event
                                              // links.
                                              RealmObjectSchema connectionSchema = schema.get("Connection");
                                              if (connectionSchema != null) {
                                                  RealmObjectSchema eventSchema = schema.get("Event");
                                                  if (eventSchema != null) {
                                                      connectionSchema
                                                              .addRealmListField("eventsTogether", eventSchema)
                                                      ;
                                                  }
                                              }

                                              // Session's attendeeIds list becomes a count, and
                                              // the list is removed only after the transform has
                                              // read it.
                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null) {
                                                  sessionSchema
                                                          .addField("attendeeCount", long.class, FieldAttribute.INDEXED)
                                                          .transform(dynamicRealmObject -> {
                                                              // Example: a list of three ids gives attendeeCount
                                                              // 3; when ListUtils.n rejects the list, the count is
                                                              // 0.
                                                              RealmList<Long> attendeeIds = dynamicRealmObject.getList("attendeeIds", long.class);
                                                              dynamicRealmObject.setLong("attendeeCount",
                                                                      ListUtils.n(attendeeIds) ? attendeeIds.size() : 0);
                                                          })
                                                          .removeField("attendeeIds")
                                                      ;
                                              }

                                              // Track drops its badges list outright, with nothing
                                              // copied.
                                              RealmObjectSchema trackSchema = schema.get("Track");
                                              if (trackSchema != null) {
                                                  trackSchema
                                                          .removeField("badges")
                                                  ;
                                              }

                                              // MapRegion's mapId and regionId go from int to long
                                              // through temporary fields. Each old field is
                                              // removed before its replacement takes the name.
                                              RealmObjectSchema mapRegionSchema = schema.get("MapRegion");
                                              if (mapRegionSchema != null) {
                                                  mapRegionSchema
                                                          .addField("mapIdNew", long.class)
                                                          .addField("regionIdNew", long.class)
                                                          .transform(dynamicRealmObject -> {
                                                              // getInt widens losslessly into setLong, e.g. 5
                                                              // stays 5.
                                                              dynamicRealmObject.setLong("mapIdNew", dynamicRealmObject.getInt("mapId"));
                                                              dynamicRealmObject.setLong("regionIdNew", dynamicRealmObject.getInt("regionId"));
                                                          })
                                                          .removeField("mapId")
                                                          .renameField("mapIdNew", "mapId")
                                                          .removeField("regionId")
                                                          .renameField("regionIdNew", "regionId");
                                              }

                                              // Item drops displayUrl; WebItem drops its own in
                                              // step 42.
                                              RealmObjectSchema itemSchema = schema.get("Item");
                                              if (itemSchema != null) {
                                                  itemSchema
                                                          .removeField("displayUrl");
                                              }

                                              // Comment.createdAt is replaced by a long field and
                                              // userId is added, all without a transform, because
                                              // every Comment row is deleted right after and no
                                              // old value needs converting.
                                              RealmObjectSchema commentSchema = schema.get("Comment");
                                              if (commentSchema != null) {
                                                  // Change createdAt from string to long
                                                  commentSchema
                                                          .addField("createdAtTemp", long.class)
                                                          .removeField("createdAt")
                                                          .renameField("createdAtTemp", "createdAt")
                                                          .addField("userId", long.class)
                                                  ;

                                                  // drop all comments
                                                  realm.delete("Comment");
                                              }

                                              // MiniAttendee is keyed by a String id and indexes
                                              // its parent, component, attendee and user ids. Post
                                              // links to it below as likerAttendees.
                                              RealmObjectSchema miniAttendeeSchema = schema.create("MiniAttendee");
                                              if (miniAttendeeSchema != null) {
                                                  miniAttendeeSchema
                                                          .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("parentType", String.class, FieldAttribute.INDEXED)
                                                          .addField("componentId", long.class, FieldAttribute.INDEXED)
                                                          .addField("parentId", long.class, FieldAttribute.INDEXED)
                                                          .addField("attendeeId", long.class, FieldAttribute.INDEXED)
                                                          .addField("userId", long.class, FieldAttribute.INDEXED)
                                                  ;

                                                  // Post trades likerIds for likerAttendees and gains
                                                  // counts, a userId, and indexed isLiked and
                                                  // isCommented flags. Every Post row is deleted
                                                  // afterwards, so none of these fields needs filling
                                                  // from old data.
                                                  RealmObjectSchema postSchema = schema.get("Post");
                                                  if (postSchema != null) {
                                                      postSchema
                                                              .addField("commentCount", long.class)
                                                              .addField("likeCount", long.class)
                                                              .addField("userId", long.class)
                                                              .addField("isLiked", boolean.class, FieldAttribute.INDEXED)
                                                              .addField("isCommented", boolean.class, FieldAttribute.INDEXED)
                                                              .removeField("likerIds")
                                                              .addRealmListField("likerAttendees", miniAttendeeSchema);

                                                      // drop all posts
                                                      realm.delete("Post");
                                                  }
                                              }

                                              // likedPostIds
                                              migrateInteractionPostIds(schema, "LikedPostIds");

                                              // Together with the call above, gives LikedPostIds
                                              // and CommentedPostIds identical layouts.
                                              migrateInteractionPostIds(schema, "CommentedPostIds");

                                              // EventApp gets one row per Event in the transform
                                              // below, keyed by the event's id.
                                              RealmObjectSchema eventAppSchema = schema.create("EventApp");
                                              if (eventAppSchema != null) {
                                                  eventAppSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("eventId", long.class)
                                                          .addField("appId", long.class)
                                                          .addField("referEnabled", boolean.class)
                                                          .addField("passType", String.class)
                                                          .addField("homeLayout", String.class);

                                                  RealmObjectSchema eventSchema = schema.get("Event");
                                                  if (eventSchema != null) {
                                                      // After the transform, updatedAt and referEnabled
                                                      // are removed, an empty nullable referEnabledV3 is
                                                      // added, and passType and preferences are kept under
                                                      // V3 names, so their data stays in the file.
                                                      eventSchema
                                                              .addRealmObjectField("eventApp", eventAppSchema)
                                                              .transform(dynamicRealmObject -> {
                                                                  // For each Event, an EventApp with the same id is
                                                                  // created: eventId repeats the id, appId comes from
                                                                  // CarbonAppInfoHelper.getAppId, and referEnabled and
                                                                  // passType are copied from the event. The transform
                                                                  // has to precede the removeField and renameField
                                                                  // calls at the end of this chain, since it reads
                                                                  // referEnabled, passType and preferences by their
                                                                  // old names.
                                                                  long eventId = dynamicRealmObject.getLong("id");
                                                                  DynamicRealmObject eventApp = realm.createObject("EventApp", eventId);
                                                                  eventApp.setLong("eventId", eventId);
                                                                  eventApp.setLong("appId", CarbonAppInfoHelper.getAppId());
                                                                  // eventApp
                                                                  eventApp.setBoolean("referEnabled", dynamicRealmObject.getBoolean(
                                                                          "referEnabled"));
                                                                  eventApp.setString("passType", dynamicRealmObject.get("passType"));
                                                                  // first non-empty event home layout preference, by id
                                                                  String homeLayout = "smart-feed";
                                                                  // homeLayout starts as smart-feed and is replaced
                                                                  // only by a matching preference found below.
                                                                  RealmList<DynamicRealmObject> preferences =
                                                                          dynamicRealmObject.getList("preferences");
                                                                  if (ListUtils.n(preferences)) {
                                                                      // The preferences are copied into an ArrayList
                                                                      // before sorting, which leaves the order stored in
                                                                      // the RealmList unchanged.
                                                                      List<DynamicRealmObject> sortedList = new ArrayList<>
                                                                              (preferences);
                                                                      // With ascending id order, the lowest-id match wins.
                                                                      // Example: Event preferences with ids 9 (value grid)
                                                                      // and 4 (value list), both keyed home-layout, give
                                                                      // list, provided TextUtilsFrame.n accepts it; if it
                                                                      // rejects list, the loop moves on to id 9.
                                                                      Collections.sort(sortedList, Comparator.comparingLong(
                                                                              dyn -> dyn.getLong("id")));
                                                                      int len = sortedList.size();
                                                                      DynamicRealmObject preference;
                                                                      for (int i = 0; i < len; i++) {
                                                                          preference = sortedList.get(i);
                                                                          // Both linkType and key must match exactly; putting
                                                                          // the constants first in equals makes a null from
                                                                          // getString count as no match.
                                                                          if (preference != null && "Event".equals(preference
                                                                                  .getString("linkType"))
                                                                                  && "home-layout".equals(preference.getString("key"
                                                                          ))) {
                                                                              String value = preference.getString("value");
                                                                              // A rejected value does not stop the loop; the loop
                                                                              // breaks only once a value has been taken.
                                                                              if (TextUtilsFrame.n(value)) {
                                                                                  homeLayout = value;
                                                                                  break;
                                                                              }
                                                                          }
                                                                      }
                                                                  }

                                                                  eventApp.setString("homeLayout", homeLayout);
                                                                  // The event is linked to the EventApp just filled.
                                                                  dynamicRealmObject.set("eventApp", eventApp);
                                                              })
                                                              .removeField("updatedAt")
                                                              .removeField("referEnabled")
                                                              .addField("referEnabledV3", Boolean.class)
                                                              .renameField("passType", "passTypeV3")
                                                              .renameField("preferences", "preferencesV3")
                                                      ;
                                                  }
                                              }

                                              // Region gains sessionIds and itemIds lists, filled
                                              // from realmSessionList and realmItemList by
                                              // RealmMigrationHelper.prepareItemIdsListByObjectList.
                                              // The two source lists stay in place.
                                              RealmObjectSchema regionSchema = schema.get("Region");
                                              if (regionSchema != null) {
                                                  regionSchema
                                                          .addRealmListField("sessionIds", Long.class)
                                                          .addRealmListField("itemIds", Long.class)
                                                          .transform(dynamicRealmObject -> {
                                                              // Objects to Ids
                                                              RealmMigrationHelper.prepareItemIdsListByObjectList(
                                                                      dynamicRealmObject, "realmSessionList", "sessionIds");
                                                              RealmMigrationHelper.prepareItemIdsListByObjectList(
                                                                      dynamicRealmObject, "realmItemList", "itemIds");
                                                          })
                                                  ;
                                              }

                                              // VideoRoom keeps its name and pictureUrl data under
                                              // the internal names.
                                              RealmObjectSchema videoRoomSchema = schema.get("VideoRoom");
                                              if (videoRoomSchema != null) {
                                                  videoRoomSchema
                                                          .renameField("name", "internalName")
                                                          .renameField("pictureUrl", "internalPictureUrl");

                                                  // sessionSchema and itemSchema are the locals
                                                  // fetched earlier in this getter, so each videoRooms
                                                  // list is added only when that class was found
                                                  // there.
                                                  if (sessionSchema != null) {
                                                      sessionSchema
                                                              .addRealmListField("videoRooms", videoRoomSchema)
                                                      ;
                                                  }

                                                  if (itemSchema != null) {
                                                      itemSchema
                                                              .addRealmListField("videoRooms", videoRoomSchema)
                                                      ;
                                                  }
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 40;
            }

            // Step to 41.
            if (oldVersion < 41) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              RealmObjectSchema videoRoomSchema = schema.get("VideoRoom");
                                              // Repeats the VideoRoom work of step 40, but only
                                              // while VideoRoom still has a name field, so it
                                              // changes nothing once the rename in step 40 has
                                              // taken effect.
                                              if (videoRoomSchema != null && videoRoomSchema.hasField("name")) {
                                                  videoRoomSchema
                                                          .renameField("name", "internalName")
                                                          .renameField("pictureUrl", "internalPictureUrl");

                                                  RealmObjectSchema sessionSchema = schema.get("Session");
                                                  if (sessionSchema != null) {
                                                      sessionSchema
                                                              .addRealmListField("videoRooms", videoRoomSchema)
                                                      ;
                                                  }

                                                  RealmObjectSchema itemSchema = schema.get("Item");
                                                  if (itemSchema != null) {
                                                      itemSchema
                                                              .addRealmListField("videoRooms", videoRoomSchema)
                                                      ;
                                                  }
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 41;
            }

            // Step to 42. WebItem drops displayUrl.
            if (oldVersion < 42) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema webItemSchema = schema.get("WebItem");
                                              if (webItemSchema != null) {
                                                  webItemSchema
                                                          .removeField("displayUrl");
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 42;
            }

            // Step to 43.
            if (oldVersion < 43) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              // CustomTab has no primary key, which an embedded
                                              // class in Realm may not have. Session and
                                              // LiveStream each gain isCustomTabEnabled and a
                                              // customTabs list.
                                              RealmObjectSchema customTabSchema = schema.create("CustomTab");
                                              if (customTabSchema != null) {
                                                  customTabSchema
                                                          .addField("name", String.class)
                                                          .addField("url", String.class)
                                                          .addField("forwardData", Boolean.class)
                                                          .addField("webPlatform", String.class);

                                                  RealmObjectSchema sessionSchema = schema.get("Session");
                                                  if (sessionSchema != null) {
                                                      sessionSchema
                                                              .addField("isCustomTabEnabled", boolean.class);

                                                      sessionSchema
                                                              .addRealmListField("customTabs", customTabSchema);
                                                  }

                                                  RealmObjectSchema liveStreamSchema = schema.get("LiveStream");
                                                  if (liveStreamSchema != null) {
                                                      liveStreamSchema
                                                              .addField("isCustomTabEnabled", boolean.class);

                                                      liveStreamSchema
                                                              .addRealmListField("customTabs", customTabSchema);
                                                  }

                                                  // CustomTab is marked embedded after both parent
                                                  // classes have their list fields, so its rows exist
                                                  // only inside a Session or LiveStream.
                                                  customTabSchema
                                                          .setEmbedded(true);
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 43;
            }

            // Step to 44. Settings gains defaultCalendarView.
            if (oldVersion < 44) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema settingsSchema = schema.get("Settings");
                                              if (settingsSchema != null) {
                                                  settingsSchema
                                                          .addField("defaultCalendarView", String.class);
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 44;
            }

            // Step to 45. Event drops the banners list added in step 19, with nothing copied.
            if (oldVersion < 45) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema eventSchema = schema.get("Event");
                                              if (eventSchema != null) {
                                                  eventSchema
                                                          .removeField("banners");
                                              }

                                              RealmObjectSchema attendeeSchema = schema.get("Attendee");
                                              if (attendeeSchema != null) {
                                                  // Attendee gains badgeIds, built from its badges
                                                  // list by
                                                  // RealmMigrationHelper.prepareItemIdsListByObjectList.
                                                  // badges itself stays and is renamed to groups in
                                                  // step 50.
                                                  attendeeSchema
                                                          .addRealmListField("badgeIds", Long.class)
                                                          .transform(dynamicRealmObject -> {
                                                              // Items to Ids
                                                              RealmMigrationHelper.prepareItemIdsListByObjectList(
                                                                      dynamicRealmObject, "badges", "badgeIds");
                                                          })
                                                  ;
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 45;
            }

            // Step to 46. ccProvider, ccData and a nullable isTtsEnabled go on the same three
            // stream classes as in step 38.
            if (oldVersion < 46) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema providerSchema = schema.get("ProviderData");
                                              if (providerSchema != null) {
                                                  providerSchema
                                                          .addField("ccProvider", String.class)
                                                          .addField("ccData", String.class)
                                                          .addField("isTtsEnabled", Boolean.class)
                                                          ;
                                              }

                                              RealmObjectSchema streamLiveDataSchema = schema.get("StreamLiveData");
                                              if (streamLiveDataSchema != null) {
                                                  streamLiveDataSchema
                                                          .addField("ccProvider", String.class)
                                                          .addField("ccData", String.class)
                                                          .addField("isTtsEnabled", Boolean.class)
                                                          ;
                                              }

                                              RealmObjectSchema streamReplayDataSchema = schema.get("StreamReplayData");
                                              if (streamReplayDataSchema != null) {
                                                  streamReplayDataSchema
                                                          .addField("ccProvider", String.class)
                                                          .addField("ccData", String.class)
                                                          .addField("isTtsEnabled", Boolean.class)
                                                          ;
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 46;
            }

            if (oldVersion < 47) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              // Step to 47. One Function copies url into
                                              // urlSecondary and is reused for all three classes,
                                              // each gaining the field right before the transform
                                              // runs. A row's url string is copied as is, and a
                                              // null url stays null, since both are nullable
                                              // Strings.
                                              RealmObjectSchema.Function transform = dynamicRealmObject -> {
                                                  dynamicRealmObject.setString("urlSecondary",
                                                          dynamicRealmObject.getString("url"));
                                              };

                                              RealmObjectSchema providerSchema = schema.get("ProviderData");
                                              if (providerSchema != null) {
                                                  providerSchema
                                                          .addField("urlSecondary", String.class)
                                                          .transform(transform)
                                                          ;
                                              }

                                              RealmObjectSchema streamLiveDataSchema = schema.get("StreamLiveData");
                                              if (streamLiveDataSchema != null) {
                                                  streamLiveDataSchema
                                                          .addField("urlSecondary", String.class)
                                                          .transform(transform)
                                                          ;
                                              }

                                              RealmObjectSchema streamReplayDataSchema = schema.get("StreamReplayData");
                                              if (streamReplayDataSchema != null) {
                                                  streamReplayDataSchema
                                                          .addField("urlSecondary", String.class)
                                                          .transform(transform)
                                                          ;
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 47;
            }

            // Step to 48.
            if (oldVersion < 48) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              // MiniSpeaker is created only when Session exists,
                                              // because the miniSpeakers list on Session is its
                                              // one link in this step.
                                              RealmObjectSchema sessionSchema = schema.get("Session");
                                              if (sessionSchema != null) {
                                                  RealmObjectSchema miniSpeakerSchema = schema.create("MiniSpeaker");
                                                  if (miniSpeakerSchema != null) {
                                                      miniSpeakerSchema
                                                              .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                              .addField("name", String.class)
                                                              .addField("pictureUrl", String.class)
                                                              .addField("orderValue", int.class)
                                                      ;

                                                      sessionSchema
                                                              .addRealmListField("miniSpeakers", miniSpeakerSchema)
                                                      ;
                                                  }
                                              }

                                              // LobbyBlock rows carry component, active state,
                                              // type, name and order data. settings and
                                              // contentList are attached below only when their
                                              // classes are created.
                                              RealmObjectSchema lobbyBlockSchema = schema.create("LobbyBlock");
                                              if (lobbyBlockSchema != null) {
                                                  lobbyBlockSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("componentId", long.class)
                                                          .addField("isActive", boolean.class)
                                                          .addField("type", String.class)
                                                          .addField("name", String.class)
                                                          .addField("orderValue", int.class)
                                                  ;

                                                  // LobbyBlockSettings has no primary key and, unlike
                                                  // CustomTab and LobbyBlockContentData, is not marked
                                                  // embedded here.
                                                  RealmObjectSchema settingsSchema = schema.create("LobbyBlockSettings");
                                                  if (settingsSchema != null) {
                                                      settingsSchema
                                                              .addField("eventLocationVisible", Boolean.class)
                                                              .addField("viewType", String.class)
                                                              .addField("eventStatusVisibility", String.class)
                                                      ;

                                                      lobbyBlockSchema
                                                              .addRealmObjectField("settings", settingsSchema)
                                                      ;
                                                  }

                                                  // LobbyBlockContent is keyed by its own id and
                                                  // refers back through blockId; itemId is a nullable
                                                  // Long paired with itemType.
                                                  RealmObjectSchema contentSchema = schema.create("LobbyBlockContent");
                                                  if (contentSchema != null) {
                                                      contentSchema
                                                              .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                              .addField("blockId", long.class)
                                                              .addField("orderValue", int.class)
                                                              .addField("itemId", Long.class)
                                                              .addField("itemType", String.class)
                                                      ;

                                                      RealmObjectSchema contentDataSchema = schema.create("LobbyBlockContentData");
                                                      if (contentDataSchema != null) {
                                                          contentDataSchema
                                                                  .addField("displayName", String.class)
                                                                  .addField("displayDescription", String.class)
                                                                  .addField("descriptionText", String.class)
                                                                  .addField("imageUrl", String.class)
                                                          ;

                                                          // The data link is added before setEmbedded, so
                                                          // LobbyBlockContentData rows exist only inside a
                                                          // LobbyBlockContent.
                                                          contentSchema
                                                                  .addRealmObjectField("data", contentDataSchema)
                                                          ;
                                                          contentDataSchema.setEmbedded(true);
                                                      }

                                                      lobbyBlockSchema
                                                              .addRealmListField("contentList", contentSchema)
                                                      ;
                                                  }

                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 48;
            }

            // Step to 49.
            if (oldVersion < 49) {
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {

                                              RealmObjectSchema providerSchema = schema.get("ProviderData");
                                              if (providerSchema != null) {
                                                  // Item gains a streamProviderData link only when
                                                  // ProviderData exists. This itemSchema is scoped to
                                                  // the enclosing if block, which is why the same name
                                                  // can be declared again below.
                                                  RealmObjectSchema itemSchema = schema.get("Item");
                                                  if (itemSchema != null) {
                                                      itemSchema
                                                              .addRealmObjectField("streamProviderData", providerSchema)
                                                      ;
                                                  }
                                              }

                                              // Every existing Item gets meetingWebPlatform
                                              // native, so no row is left without a value in the
                                              // new field.
                                              RealmObjectSchema itemSchema = schema.get("Item");
                                              if (itemSchema != null) {
                                                  itemSchema
                                                          .addField("meetingWebPlatform", String.class)
                                                          .transform(dynamicRealmObject -> {
                                                              dynamicRealmObject.setString("meetingWebPlatform", "native");
                                                          })
                                                  ;
                                              }
                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 49;
            }

            // V50 starts from here
            if (oldVersion < 50) {
                // Step to 50, which empties stored data and reshapes the model around Profile. The
                // V6 flag is set before any table is touched, and the catch at the end of migrate
                // clears it again on any exception.
                RealmMigrationHelper
                        .migrateAsync(new OnAsyncGetter<Boolean, Void>() {
                                          @Override
                                          public Boolean onGet() {
                                              // Mark that the V6 migration is needed
                                              RealmMigrationHelper.setV6MigrationNeeded(CarbonApp.getInstance(), true);

                                              // Drop all Tables
                                              for (Class<? extends RealmModel> realmModel : realm.getConfiguration()
                                                      .getRealmObjectClasses()) {
                                                  // Each model class in the configuration is emptied
                                                  // by its simple class name, except SessionManager,
                                                  // whose rows stay. The try wraps each class
                                                  // separately, so a failed delete is passed to
                                                  // Logger.e and the loop moves on to the next class.
                                                  String name = realmModel.getSimpleName();
                                                  if (!name.equals("SessionManager")) {
                                                      try {
                                                          realm.delete(name);
                                                      } catch (Exception exception) {
                                                          Logger.e(TAG, "migrateAsync: ", exception);
                                                      }
                                                  }
                                              }

                                              // Profile gets its fields, including an accounts
                                              // list, only when Account exists; Account then
                                              // trades userId for an indexed profileId.
                                              RealmObjectSchema profileSchema = schema.create("Profile");
                                              if (profileSchema != null) {
                                                  RealmObjectSchema accountSchema = schema.get("Account");
                                                  if (accountSchema != null) {
                                                      profileSchema
                                                              .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                              .addField("userId", long.class, FieldAttribute.INDEXED)
                                                              .addField("firstName", String.class)
                                                              .addField("lastName", String.class)
                                                              .addField("title", String.class)
                                                              .addField("company", String.class)
                                                              .addField("pictureUrl", String.class)
                                                              .addField("bio", String.class)
                                                              .addField("placeAddress", String.class)
                                                              .addField("placeId", String.class)
                                                              .addRealmListField("accounts", accountSchema)
                                                              .addField("isUnknown", boolean.class)
                                                      ;

                                                      accountSchema
                                                              .removeField("userId")
                                                              .addField("profileId", long.class, FieldAttribute.INDEXED)
                                                      ;
                                                  }

                                                  // Attendee drops its user link, isBanned and
                                                  // componentId, and gains a profile link, a status,
                                                  // an indexed eventId and visibility; none of these
                                                  // is filled from old data.
                                                  RealmObjectSchema attendeeSchema = schema.get("Attendee");
                                                  if (attendeeSchema != null) {
                                                      attendeeSchema
                                                              .removeField("user")
                                                              .addRealmObjectField("profile", profileSchema)
                                                              .removeField("isBanned")
                                                              .addField("status", String.class)
                                                              .removeField("componentId")
                                                              .addField("eventId", long.class, FieldAttribute.INDEXED)
                                                              .addField("visibility", String.class)
                                                      ;
                                                  }

                                                  // Question's User link from step 40 is replaced by a
                                                  // Profile link.
                                                  RealmObjectSchema questionSchema = schema.get("Question");
                                                  if (questionSchema != null) {
                                                      questionSchema
                                                              .removeField("user")
                                                              .addRealmObjectField("profile", profileSchema)
                                                      ;
                                                  }
                                              }

                                              // Badge is renamed to Group with setClassName, and
                                              // its isNoTrack flag becomes isNoLane.
                                              RealmObjectSchema badgeSchema = schema.get("Badge");
                                              if (badgeSchema != null) {
                                                  badgeSchema
                                                          .setClassName("Group")
                                                          .renameField("isNoTrack", "isNoLane")
                                                  ;
                                              }

                                              // Attendee's badges and badgeIds take the new group
                                              // names; renaming keeps whatever the fields hold.
                                              RealmObjectSchema attendeeSchema = schema.get("Attendee");
                                              if (attendeeSchema != null) {
                                                  attendeeSchema
                                                          .renameField("badges", "groups")
                                                          .renameField("badgeIds", "groupIds")
                                                  ;
                                              }

                                              // Event drops description and bigPictureUrl and
                                              // renames badges to groups; EventApp gains coverUrl
                                              // and description just below.
                                              RealmObjectSchema eventSchema = schema.get("Event");
                                              if (eventSchema != null) {
                                                  eventSchema
                                                          .removeField("description")
                                                          .removeField("bigPictureUrl")
                                                          .renameField("badges", "groups")
                                                  ;
                                              }

                                              RealmObjectSchema eventAppSchema = schema.get("EventApp");
                                              if (eventAppSchema != null) {
                                                  eventAppSchema
                                                          .addField("coverUrl", String.class)
                                                          .addField("description", String.class)
                                                  ;
                                              }

                                              RealmObjectSchema eventLocationSchema = schema.get("EventLocation");
                                              if (eventLocationSchema != null) {
                                                  eventLocationSchema
                                                          .addField("address", String.class)
                                                  ;
                                              }

                                              // Description is removed from the schema as a whole
                                              // class.
                                              schema.remove("Description");


                                              // Track switches to lane naming and moves from
                                              // componentId to an indexed eventId, the same switch
                                              // this step makes on Attendee, MiniAttendee and
                                              // Region.
                                              RealmObjectSchema trackSchema = schema.get("Track");
                                              if (trackSchema != null) {
                                                  trackSchema
                                                          .renameField("isNoTrack", "isNoLane")
                                                          .removeField("componentId")
                                                          .addField("eventId", long.class, FieldAttribute.INDEXED)
                                                  ;
                                              }

                                              // Category is keyed by id with an indexed
                                              // componentId; Item links it below in place of
                                              // tracks.
                                              RealmObjectSchema categorySchema = schema.create("Category");
                                              if (categorySchema != null) {
                                                  categorySchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("componentId", long.class, FieldAttribute.INDEXED)
                                                          .addField("orderValue", int.class)
                                                          .addField("name", String.class)
                                                          .addField("tag", String.class)
                                                          .addField("color", String.class)
                                                          .addField("isNotSelected", boolean.class)
                                                          .addField("isNoLane", boolean.class)
                                                  ;
                                              }

                                              // Filter's old id is dropped and a String id is
                                              // added and made the primary key. No transform fills
                                              // it, and addPrimaryKey needs distinct values across
                                              // rows, so this relies on the deletion loop above
                                              // having emptied Filter.
                                              RealmObjectSchema filterSchema = schema.get("Filter");
                                              if (filterSchema != null) {
                                                  filterSchema
                                                          .addField("laneId", long.class)
                                                          .renameField("isNoTrack", "isNoLane")
                                                          .removeField("id")
                                                          .addField("id", String.class)
                                                          .addPrimaryKey("id")
                                                  ;
                                              }

                                              // MiniAttendee moves from userId and componentId to
                                              // an indexed profileId and eventId, and gains status
                                              // and visibility as Attendee does.
                                              RealmObjectSchema miniAttendeeSchema = schema.get("MiniAttendee");
                                              if (miniAttendeeSchema != null) {
                                                  miniAttendeeSchema
                                                          .removeField("userId")
                                                          .addField("profileId", long.class, FieldAttribute.INDEXED)
                                                          .removeField("componentId")
                                                          .addField("eventId", long.class, FieldAttribute.INDEXED)
                                                          .addField("status", String.class)
                                                          .addField("visibility", String.class)
                                                  ;
                                              }

                                              // Post and, below, Comment both swap userId for a
                                              // plain profileId.
                                              RealmObjectSchema postSchema = schema.get("Post");
                                              if (postSchema != null) {
                                                  postSchema
                                                          .removeField("userId")
                                                          .addField("profileId", long.class)
                                                  ;
                                              }

                                              RealmObjectSchema commentSchema = schema.get("Comment");
                                              if (commentSchema != null) {
                                                  commentSchema
                                                          .removeField("userId")
                                                          .addField("profileId", long.class)
                                                  ;
                                              }

                                              // VideoRoomParticipant gains a nullable profileId.
                                              RealmObjectSchema participantSchema = schema.get("VideoRoomParticipant");
                                              if (participantSchema != null) {
                                                  participantSchema
                                                          .addField("profileId", Long.class)
                                                  ;
                                              }

                                              // VideoRoomModerator has a nullable userId and a
                                              // non-nullable profileId.
                                              RealmObjectSchema videoRoomModeratorSchema = schema.create("VideoRoomModerator");
                                              if (videoRoomModeratorSchema != null) {
                                                  videoRoomModeratorSchema
                                                          .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                                          .addField("userId", Long.class)
                                                          .addField("profileId", long.class)
                                                  ;

                                                  RealmObjectSchema videoRoomSchema = schema.get("VideoRoom");
                                                  if (videoRoomSchema != null) {
                                                      // moderators is removed and added again because a
                                                      // list's target class cannot be changed in place;
                                                      // the list now links VideoRoomModerator.
                                                      videoRoomSchema
                                                              .removeField("moderators")
                                                              .addRealmListField("moderators", videoRoomModeratorSchema)
                                                      ;
                                                  }
                                              }

                                              // Region moves from componentId to a non-indexed
                                              // eventId.
                                              RealmObjectSchema regionSchema = schema.get("Region");
                                              if (regionSchema != null) {
                                                  regionSchema
                                                          .removeField("componentId")
                                                          .addField("eventId", long.class)
                                                  ;
                                              }

                                              RealmObjectSchema itemSchema = schema.get("Item");
                                              // Item's tracks list gives way to categories, and
                                              // its regions list to a single region link, only
                                              // when Item, Category and Region all exist; no old
                                              // links are carried over.
                                              if (itemSchema != null && categorySchema != null && regionSchema != null) {
                                                  itemSchema
                                                          .removeField("tracks")
                                                          .addRealmListField("categories", categorySchema)
                                                          .removeField("regions")
                                                          .addRealmObjectField("region", regionSchema)
                                                  ;
                                              }

                                              // User loses its personal fields and accounts, which
                                              // now live on Profile, and isUnknownUser from step
                                              // 38 gives way to isUnknown. profiles links the user
                                              // to its Profile rows.
                                              RealmObjectSchema userSchema = schema.get("User");
                                              if (userSchema != null) {
                                                  userSchema
                                                          .removeField("firstName")
                                                          .removeField("lastName")
                                                          .removeField("title")
                                                          .removeField("company")
                                                          .removeField("pictureUrl")
                                                          .removeField("bio")
                                                          .removeField("placeAddress")
                                                          .removeField("placeId")
                                                          .removeField("accounts")
                                                          .removeField("isGhost")
                                                          .removeField("isUnknownUser")
                                                          .addField("isUnknown", boolean.class)
                                                          .addRealmListField("profiles", profileSchema)
                                                  ;
                                              }

                                              return true;
                                          }
                                      },
                                oldVersion);
                oldVersion = 50;
            }


            // Reached only when every block ran without throwing. oldVersion now holds the larger
            // of the starting version and 50: a file at 44 logs 50, and a file at 52 logs 52
            // without running any block.
            Logger.a(TAG, "migrate: stepVersion at last: " + oldVersion);
        } catch (Exception ex) {
            // Any exception from the steps above ends up here. The remaining steps are skipped,
            // the V6-migration flag is cleared and a breadcrumb is recorded. The exception is then
            // rethrown, so the migration does not complete.
            RealmMigrationHelper.setV6MigrationNeeded(CarbonApp.getInstance(), false);
            BreadcrumbHelper.c(TAG, "migrate: error: ", ex);
            throw new RuntimeException(ex);
        }
    }
}
