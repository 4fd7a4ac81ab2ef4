/*
 * Builds Koin bean definitions for twenty-four view model classes and hands each one to the
 * argument p when the object is invoked. Every definition goes through the same steps inside an
 * also block. A BeanDefinition is built from two nulls and the view model's KClass. It is given
 * its matching Block object, marked Kind.Factory, passed to p together with d(false, false), and
 * finally passed to org.koin.androidx.viewmodel.e.a.b. No state is kept between calls, so each
 * invocation creates fresh definition objects for the same twenty-four classes.
 */
package com.cynelin.cosmetology.model

import org.koin.core.d.a
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.d

// Registers every view model of the app as a factory definition flagged as a view model.
internal object ViewModelModuleDefinition : Function1<a, Unit> {
    /**
     * Runs the twenty-four blocks in a fixed order with no branches or early return, so every call
     * reaches all classes. Adding a view model means copying one block whole and keeping its
     * KClass and Block object paired.
     */
    override fun invoke(p: a) {
        // The first two constructor arguments are null in every block, and only the third, the
        // view model's KClass, differs. The value returned by also is not kept, because the
        // definition matters only through the calls made inside the block.
        BeanDefinition(
            null,
            null,
            EditPointViewModel::class
        ).also { definition ->
            definition.a(EditPointBlock)
            // Koin's factory kind gives a new instance on each lookup instead of one shared
            // instance. The kind is set before the definition is handed to p, so it is already in
            // place when p receives it.
            definition.a(Kind.Factory)
            // A separate d(false, false) value is built for each of the twenty-four registrations
            // rather than shared between them.
            p.a(definition, d(false, false))
            // This call comes after p.a in every block, so it always receives a definition that
            // already has its Block object and kind.
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        // LoginViewModel is paired with LoginBlock; each block keeps its class and Block object
        // matched by name in the same way.
        BeanDefinition(
            null,
            null,
            LoginViewModel::class
        ).also { definition ->
            definition.a(LoginBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            HomeViewModel::class
        ).also { definition ->
            definition.a(HomeBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            HealthRiskAlertViewModel::class
        ).also { definition ->
            definition.a(HealthRiskAlertBlock)
            // HealthRiskAlertViewModel gets the same factory kind as the rest, since no definition
            // in this object uses another kind.
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            BodyReportViewModel::class
        ).also { definition ->
            definition.a(BodyReportBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            UploadPhoneViewModel::class
        ).also { definition ->
            definition.a(UploadPhoneBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            EditUserDataViewModel::class
        ).also { definition ->
            definition.a(EditUserDataBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            ShopViewModel::class
        ).also { definition ->
            definition.a(ShopBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            PillowReportViewModel::class
        ).also { definition ->
            definition.a(PillowReportBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            AddressViewModel::class
        ).also { definition ->
            definition.a(AddressBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            OrderViewModel::class
        ).also { definition ->
            definition.a(OrderBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            PillowLinkViewModel::class
        ).also { definition ->
            definition.a(PillowLinkBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            MessageViewModel::class
        ).also { definition ->
            definition.a(MessageBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            CollectViewModel::class
        ).also { definition ->
            definition.a(CollectBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            CommunityViewModel::class
        ).also { definition ->
            definition.a(CommunityBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            DeviceViewModel::class
        ).also { definition ->
            definition.a(DeviceBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            RecommendViewModel::class
        ).also { definition ->
            definition.a(RecommendBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        // PlanNoteViewModel through PlanTrendViewModel are registered one after another, each with
        // its own Block object rather than a shared one.
        BeanDefinition(
            null,
            null,
            PlanNoteViewModel::class
        ).also { definition ->
            definition.a(PlanNoteBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            PlanHistoryViewModel::class
        ).also { definition ->
            definition.a(PlanHistoryBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            PlanDietitianViewModel::class
        ).also { definition ->
            definition.a(PlanDietitianBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            PlanTrendViewModel::class
        ).also { definition ->
            definition.a(PlanTrendBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            CouponViewModel::class
        ).also { definition ->
            definition.a(CouponBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            QuestionCheckViewModel::class
        ).also { definition ->
            definition.a(QuestionCheckBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
        BeanDefinition(
            null,
            null,
            SplashViewModel::class
        ).also { definition ->
            definition.a(SplashBlock)
            definition.a(Kind.Factory)
            p.a(definition, d(false, false))
            // This is the last call of invoke, so once it returns all twenty-four definitions have
            // been through both p.a and this call.
            org.koin.androidx.viewmodel.e.a.b(definition)
        }
    }
}
